/*
 * A minimal CordovaInterface for driving Cordova plug-ins from Robolectric tests. attach
 * initializes a plug-in against this host. call packs its arguments into a JSONArray, runs execute
 * and returns a Results that collects every PluginResult the plug-in sends. getThreadPool's
 * executor runs each task on the calling thread, so work handed to the pool finishes before
 * execute returns and results can be read right after call. The activity-result and
 * permission-request methods do nothing, and hasPermission returns true for every permission.
 */
package fr.cynenex;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs Cordova plug-ins in tests: the thread pool runs each task at once, results are kept. */
public class CordovaTestHost implements CordovaInterface {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * This executor never shuts down: isShutdown and isTerminated stay false, and awaitTermination
     * returns true at once.
     */
    private final ExecutorService inline = new AbstractExecutorService() {
        public void execute(Runnable command) { command.run(); }
        public void shutdown() { }
        public List<Runnable> shutdownNow() { return new ArrayList<>(); }
        public boolean isShutdown() { return false; }
        public boolean isTerminated() { return false; }
        public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
    };

    /** Results a plug-in sent to one call. */
    public static class Results extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        /**
         * Passes no web view, and sendPluginResult below does not call super, so results go only
         * into the list.
         */
        public Results() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        /**
         * Throws IndexOutOfBoundsException when the plug-in sent nothing, since get(-1) is called
         * on an empty list.
         */
        public PluginResult last() {
            return results.get(results.size() - 1);
        }
    }

    public <T extends CordovaPlugin> T attach(T plugin) {
        plugin.initialize(this, null);
        // The cordova field is assigned after initialize, so plug-in code that reads it finds this
        // host.
        plugin.cordova = this;
        return plugin;
    }

    public static Results call(CordovaPlugin plugin, String action, Object... args) throws Exception {
        Results results = new Results();
        JSONArray array = new JSONArray();
        // Each argument becomes one array element, in order, so call(plugin, "getSetting", "lang")
        // sends ["lang"]. With no arguments the array is empty, which is how the tests reach a
        // missing-argument case.
        for (Object arg : args) {
            array.put(arg);
        }
        plugin.execute(action, array, results);
        return results;
    }

    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) { }
    public void setActivityResultCallback(CordovaPlugin plugin) { }
    public AppCompatActivity getActivity() { return activity; }
    public Context getContext() { return activity; }
    public Object onMessage(String id, Object data) { return null; }
    public ExecutorService getThreadPool() { return inline; }
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) { }
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) { }
    public boolean hasPermission(String permission) { return true; }
}
