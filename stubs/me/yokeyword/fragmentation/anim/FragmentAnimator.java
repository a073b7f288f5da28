package me.yokeyword.fragmentation.anim;

/** Stand-in (stubs/): the fragment transition animator type; the stand-in stack does not animate. */
public class FragmentAnimator {
}
