/*
 * Keeps an activity in step with the MirrorLink session held by the application object, which this
 * class reaches through getMirrorLinkApplicationContext. On create it asks the application to
 * connect when no service is bound yet. While resumed, it registers a session listener and
 * callbacks for service connect and disconnect with the application, and it unregisters all of
 * them in onPause. When a session is established and this activity is not an AbstractMLActivity,
 * it opens MLHomeActivity for result. When a session ends, an AbstractMLActivity finishes with
 * RESULT_OK, and a returned ML_ACTIVITY_LEFT_BY_USER result makes each non-MirrorLink caller
 * finish in turn.
 */
package com.peldeto.mym.mirrorlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.appcompat.app.AppCompatActivity;

import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.mirrorlink.activity.AbstractMLActivity;
import com.peldeto.mym.mirrorlink.activity.home.MLHomeActivity;

/**
 * Every activity that either starts a MirrorLink session or is started by that
 * session should extend <code>AbstractMirrorLinkAwareActivity</code> to
 * ensure correct behavior in case of MirrorLink is no longer available.
 * 
 * 
 * 추상 클래스
 * -인스턴스화 할 수 없는 클래스
 * -템플릿 역할
 * 
 * 
 *
 */
public abstract class AbstractMirrorLinkAwareActivity extends
        AppCompatActivity {

    /**
     * Result code that a non-MirrorLink activity copies as its own result before finishing, so it
     * travels up through every such activity on the back stack.
     */
    protected static final int ML_ACTIVITY_LEFT_BY_USER = 101;
    /**
     * Request code for launching MLHomeActivity; AbstractMLActivity treats request 1 with
     * RESULT_OK as a signal to finish itself as well.
     */
    public static final int ML_SESSION_REQUEST = 1;
    public static final int ML_DRIVE_MODE_REQUEST = 2;

    /**
     * When true at onCreate, the flag is cleared and the activity finishes at once; this class
     * only reads and clears it.
     */
    protected boolean leftFromMirrorLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (leftFromMirrorLink) {
            leftFromMirrorLink = false;
            finish();
        } else {
            // Connects only when no service is held, so an existing connection is reused by every
            // activity created later.
            if (getMirrorLinkApplicationContext().getService() == null) {
                getMirrorLinkApplicationContext().connect();
            }
        }
    }

    /**
     * A Binder stub, so its callbacks may run off the main thread; the work that starts or
     * finishes activities is posted with runOnUiThread.
     */
    IConnectionListener mConnectionListener = new IConnectionListener.Stub() {

        @Override
        public void onMirrorLinkSessionChanged(
                final boolean mirrolinkSessionIsEstablished)
                throws RemoteException {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only two combinations act: session up on a regular activity, and session
                    // down on a MirrorLink activity; the other two are ignored.
                    if (mirrolinkSessionIsEstablished
                            && !isMirrorLinkActivity()) {
                        launchMirrorLinkHomeActivity();
                    } else if (!mirrolinkSessionIsEstablished
                            && isMirrorLinkActivity()) {
                        // The caller receives RESULT_OK with request 1 and finishes too, so the
                        // MirrorLink stack unwinds down to the first regular activity.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }

        @Override
        public void onRemoteDisplayConnectionChanged(
                int remoteDisplayConnection) throws RemoteException {
        }

        @Override
        public void onAudioConnectionsChanged(Bundle audioConnections)
                throws RemoteException {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration repeats on every resume and is undone in onPause, so only the activity in
        // the foreground receives session changes.
        getMirrorLinkApplicationContext().registerConnectionManager(this,
                mConnectionListener);
        try {
            // No connection manager yet means no check here; serviceConnectedCallback repeats the
            // same check once the service connects.
            if (getMirrorLinkApplicationContext().getConnectionManager() == null)
                ;

            else if (getMirrorLinkApplicationContext().getConnectionManager()
                    .isMirrorLinkSessionEstablished() && !isMirrorLinkActivity()) {
                launchMirrorLinkHomeActivity();
            }
        } catch (Exception e) {
            // This may happens because of RemoteException
            log("Could not launch MirrorLink activity after connection ",
                    "onResume");
        }

        // These are registered after the session check, and registration still happens when that
        // check throws, because the exception is caught above.
        getMirrorLinkApplicationContext().registerServiceConnectionManager(
                serviceConnectedCallback);

        getMirrorLinkApplicationContext().registerServiceDisconnectionManager(
                serviceDisconnectedCallback);

    }

    @Override
    protected void onPause() {

        // Undoes each of the three registrations made in onResume.
        getMirrorLinkApplicationContext().unregisterConnectionManager(this,
                mConnectionListener);

        getMirrorLinkApplicationContext().unregisterServiceConnectionManager(
                serviceConnectedCallback);

        getMirrorLinkApplicationContext()
                .unregisterServiceDisconnectionManager(
                        serviceDisconnectedCallback);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code is ignored, so this result closes the activity whatever it had launched.
        if (!isMirrorLinkActivity() && resultCode == ML_ACTIVITY_LEFT_BY_USER) {
            setResult(ML_ACTIVITY_LEFT_BY_USER);
            finish();
        }
    }

    protected boolean isMirrorLinkActivity() {
        // MirrorLink screens are identified by type: any subclass of AbstractMLActivity counts.
        return this instanceof AbstractMLActivity;
    }

    protected void launchMirrorLinkHomeActivity() {

        Intent intent = new Intent(this, MLHomeActivity.class);
        startActivityForResult(intent, ML_SESSION_REQUEST);
    }

    public AbstractMirrorLinkAwareApplication getMirrorLinkApplicationContext() {
        // Throws ClassCastException unless the application class extends
        // AbstractMirrorLinkAwareApplication.
        return (AbstractMirrorLinkAwareApplication) getApplicationContext();
    }

    private void log(String string, String methodName) {
        Logger.get().d(getClass(), methodName, ">>> " + string);
    }

    /**
     * Runs when the service becomes available and repeats the listener registration and session
     * check from onResume, which may have been skipped earlier for lack of a service.
     */
    AbstractMirrorLinkAwareApplication.ServiceConnectedCallback serviceConnectedCallback = new AbstractMirrorLinkAwareApplication.ServiceConnectedCallback() {

        @Override
        public void connected(ICommonAPIService service) {

            // A finishing activity neither registers nor launches the home screen.
            if (!isFinishing()) {
                getMirrorLinkApplicationContext().registerConnectionManager(
                        AbstractMirrorLinkAwareActivity.this,
                        mConnectionListener);
                if (getMirrorLinkApplicationContext().getService() != null) {
                    try {
                        if (getMirrorLinkApplicationContext()
                                .getConnectionManager()
                                .isMirrorLinkSessionEstablished()
                                && !isMirrorLinkActivity())
                            launchMirrorLinkHomeActivity();
                    } catch (RemoteException e) {
                        Logger.get().e(
                                getClass(),
                                "ServiceConnectedCallback.getService()",
                                "Couldn't launch MirrorLinkActivity ", e);
                    }
                }
            }
        }
    };

    /**
     * Only logs; the activity takes no other action when the service disconnects.
     */
    AbstractMirrorLinkAwareApplication.ServiceDisconnectedCallback serviceDisconnectedCallback = new AbstractMirrorLinkAwareApplication.ServiceDisconnectedCallback() {

        @Override
        public void disconnected() {

            log("disconnected", "serviceDisconnectedCallback");
        }
    };
}
