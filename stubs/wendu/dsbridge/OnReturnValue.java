package wendu.dsbridge;

/** Stand-in (stubs/): DSBridge's return-value callback. */
public interface OnReturnValue {
    void onValue(String retValue);
}
