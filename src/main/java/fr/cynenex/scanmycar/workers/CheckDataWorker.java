package fr.cynenex.scanmycar.workers;

import fr.cynenex.scanmycar.contextInjector.ContextInjector;
import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.helper.ManifestHelper;

import java.io.File;
import java.io.IOException;

/**
 * Fetches the manifest (and the country manifest when enabled) and the LCDV rule files from the
 * data server into the manager's root, then has the manager look for updated vehicles. A file
 * that cannot be fetched keeps its former copy.
 */
public class CheckDataWorker implements Runnable {

    /**
     * One check at a time: each init schedules one at once while an earlier init's may still be
     * fetching (shutdownNow does not stop a download), and two would write the same ".part" files,
     * leaving the rules empty or missing while they are read.
     */
    @Override
    public void run() {
        synchronized (CheckDataWorker.class) {
            ScanMyCarManager manager = ScanMyCarManager.getInstance();
            String url = manager.getParameters().getUrl();
            File root = manager.getRootFolder();
            fetch(url, root, ManifestHelper.getManifest());
            if (ContextInjector.MANIFEST_COUNTRY_ENABLED && manager.getParameters().getCountry() != null) {
                fetch(url, root, "manifest_" + manager.getParameters().getCountry() + ".json");
            }
            fetch(url, root, ManifestHelper.getLcdvRules());
            fetch(url, root, ManifestHelper.getLcdvPersonalizeRules());
            manager.dataChecked();
        }
    }

    private void fetch(String url, File root, String name) {
        try {
            HttpFileDownloader.download(url + "/" + name, new File(root, name), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
