/*
 * Makes an activity close only on a second back press: a press outside the time window shows a
 * toast and restarts the window, and a press inside it finishes the activity and cancels that
 * toast. The overloads let callers set the toast text and the window length in milliseconds, which
 * defaults to 2000.
 */
package com.jalrevia.koing;

import android.app.Activity;
import android.widget.Toast;

public class BackPressCloseHandler {
    private long backKeyPressedTime = 0; private Toast toast; private Activity activity;
    public BackPressCloseHandler(Activity context) { this.activity = context; }
    public void onBackPressed() {
        // The stored time starts at 0, so the first call always takes this branch and creates the
        // toast that the cancel below acts on. Example: a press at t=10000 opens a window up to
        // 12000; a press at 11500 closes the activity, and one at 12500 shows the toast again.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {backKeyPressedTime = System.currentTimeMillis(); showGuide(); return;}
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {activity.finish(); toast.cancel();}
    }
    public void onBackPressed(String strMsg) { 
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {backKeyPressedTime = System.currentTimeMillis(); showGuide(strMsg); return;}
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {activity.finish(); toast.cancel();}
    }
    /**
     * Same as the default overload, but the window is nGuideTime milliseconds.
     */
    public void onBackPressed(int nGuideTime) {
        if (System.currentTimeMillis() > backKeyPressedTime + nGuideTime) {backKeyPressedTime = System.currentTimeMillis(); showGuide(); return;}
        if (System.currentTimeMillis() <= backKeyPressedTime + nGuideTime) {activity.finish(); toast.cancel();}
    }
    public void onBackPressed(String strMsg, int nGuideTime) { 
        if (System.currentTimeMillis() > backKeyPressedTime + nGuideTime) {backKeyPressedTime = System.currentTimeMillis(); showGuide(strMsg); return;} 
        if (System.currentTimeMillis() <= backKeyPressedTime + nGuideTime) {activity.finish(); toast.cancel();}
    }
    private void showGuide() {toast = Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT); toast.show();}
    private void showGuide(String strMsg) {toast = Toast.makeText(activity, strMsg, Toast.LENGTH_SHORT); toast.show();}
}
