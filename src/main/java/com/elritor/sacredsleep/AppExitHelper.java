package com.elritor.sacredsleep;

/**
 * The exit hook that the screens run when back closes them; the app gives it nothing more to do.
 */
public class AppExitHelper {

    /**
     * Does nothing, so calling it more than once, or not at all, has no effect.
     */
    public static void onExit() {
    }
}
