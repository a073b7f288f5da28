package wendu.dsbridge;

/** Stand-in (stubs/): DSBridge's return-value callback under its shortened name. */
public interface b_2 {
    void a(String retValue);
}
