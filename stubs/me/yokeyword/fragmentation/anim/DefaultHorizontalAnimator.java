package me.yokeyword.fragmentation.anim;

/** Stand-in (stubs/): the horizontal slide animator. */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
