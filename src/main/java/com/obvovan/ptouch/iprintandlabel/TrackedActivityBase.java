/*
 * Base activity that swaps in a fragment manager wrapping the framework one together with a
 * main-looper PauseHandler, and ties that handler's pause and resume to the activity's own. On
 * first creation, screens outside the setup flow load the saved device into the application if
 * none is current. If loading fails, they clear local saves and finish.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFragmentManager;
import com.obvovan.ptouch.iprintandlabel.dialog.PauseHandler;
import com.obvovan.ptouch.iprintandlabel.information.LicenseActivity;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.ptouch.iprintandlabel.splash.SplashActivity;
import com.obvovan.ptouch.lbxwrapper.Lbx;

import java.io.IOException;

public class TrackedActivityBase extends AppCompatActivity {

  /**
   * Each message's obj must be a Runnable, which is run when the handler processes the message.
   */
  private final PauseHandler pauseHandler = new PauseHandler(Looper.getMainLooper()) {
     @Override
    protected void processMessage(Activity activity, Message msg) {
        Runnable r = (Runnable) msg.obj;
        r.run();
     }
  };

  /**
   * Field initializers run in declaration order, so pauseHandler is already built when it is
   * passed here.
   */
  private final FragmentManager fragmentManager = new DialogFragmentManager(super.getSupportFragmentManager(), pauseHandler);

  public PauseHandler getPauseHandler() {
    return pauseHandler;
  }

  public FragmentManager getSupportFragmentManager() {
    return fragmentManager;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A saved state holding this key skips the device check on recreation.
    if (savedInstanceState != null && savedInstanceState.containsKey("ForInstanceStateNonNull")) {
       return;
    }
    if (isNeedCheckDeviceInfo()) {
       if (BrPrintLabelApp.getInstance().getCurrentDevice() == null) {
           try {
                Lbx lbx = new Lbx(this, BrPrintLabelApp.getAppName());
                Device device = SaveLoadUtility.loadDeviceInfo();
                BrPrintLabelApp.getInstance().setCurrentDevice(device);
            } catch (IOException e) {
               SaveLoadUtility.clearLocalSaveFiles();
               finish();
            }
        }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    pauseHandler.resume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    pauseHandler.pause();
  }

  /**
   * Returns false for the splash, welcome, EULA, license and China agreement screens.
   */
  private boolean isNeedCheckDeviceInfo() {
    return !(this instanceof SplashActivity) &&
        !(this instanceof WelcomeActivity) &&
        !(this instanceof EulaActivity) &&
        !(this instanceof LicenseActivity) &&
        !(this instanceof ChinaAgreementActivity);
  }
}
