// Stand-in for the notch library's INotchScreen (com.smarx.notchlib), holding what the program uses of it:
// NotchScreenCallback, told the NotchScreenInfo, whose hasNotch tells whether the screen has a notch
// (display cutout).
package com.smarx.notchlib;

public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
