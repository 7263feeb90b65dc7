/*
 * Saves camera-to-PGM or camera-to-zone associations for the alarm station held by
 * CommunicationManager, and reads them back as settings maps. applySettings turns a map of source
 * index to camera into "pgm_"/"zone_" keyed strings, merges in the stored associations of the
 * other kind, and hands the model to uploadAssociations. That method runs the remote update and
 * then persistStation on a background AsyncRunner. It reports success, failure or a not-authorized
 * error to the ViewHost on the main thread. The station field is shared state: persistStation
 * updates its DVR associations, so later reads see the saved values.
 */
package br.com.brisaro.am.iot.association;

import android.content.Context;
import android.os.AsyncTask;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DVRCameraAssociationsDao;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.data.result.AlarmStationStore;
import br.com.brisaro.am.iot.data.usecase.AlarmStationDvrUpdater;
import br.com.brisaro.am.iot.data.usecase.UpdateAlarmStationUseCaseProxy;
import br.com.brisaro.am.iot.util.ExceptionUtilsKt;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.m.ViewHost;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import kotlin.Lazy;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

public class CameraAssociationSaver implements StationDataSource {

    /**
     * Task or callback body that may throw any Throwable, checked ones included, so lambdas can
     * call code that declares exceptions such as SQLException.
     */
    interface ThrowingRunnable {
        void run() throws Throwable;
    }

    interface ErrorConsumer<E extends Throwable> {
        void accept(E error);
    }

    /**
     * Runs one task off the main thread, then one of two callbacks on the main thread:
     * onPostExecute calls work when the task finished without throwing, and otherwise calls
     * onError with the captured Throwable.
     */
    private static class AsyncRunner extends AsyncTask<ThrowingRunnable, Void, Boolean> {


        /**
         * The callbacks are stored before execute because execute schedules the task at once and
         * onPostExecute reads them afterwards.
         */
        public static AsyncRunner start(ThrowingRunnable taskToRun, ThrowingRunnable onSuccess, ErrorConsumer<Throwable> onError) {
            // Each start creates a fresh runner; no static reference to it is kept.
            AsyncRunner runner = new AsyncRunner();
            runner.onError = onError;
            runner.work = onSuccess;
            runner.execute(taskToRun);
            return runner;
        }

        private static AsyncRunner instance;
        /**
         * Set on the background thread when the task throws, and read in onPostExecute, which
         * AsyncTask runs after doInBackground returns.
         */
        private Throwable error;
        private ErrorConsumer<Throwable> onError;
        private ThrowingRunnable work;

        @Override
        protected Boolean doInBackground(ThrowingRunnable... throwingRunnables) {
            try {
                // Only the first runnable is run; start passes exactly one.
                throwingRunnables[0].run();
            } catch (Throwable e) {
                error = e;
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean noError) {
            super.onPostExecute(noError);
            if (noError) {
                try {
                    work.run();
                } catch (Throwable swallow) {
                }
            } else {
                onError.accept(error);
            }
        }
    }

    /**
     * Koin lookups are lazy, so the updater and the use case are resolved on the first getValue,
     * which here happens inside the background task.
     */
    private final Lazy<AlarmStationDvrUpdater> dvrUpdater = KoinJavaComponent.inject(AlarmStationDvrUpdater.class);
    private ViewHost view;
    private AlarmStation station;
    private Lazy<UpdateAlarmStationUseCaseProxy> updateAlarmStationUseCase = KoinJavaComponent.inject(UpdateAlarmStationUseCaseProxy.class);
    private DVRCameraAssociationsDao associationDao;

    public CameraAssociationSaver(ViewHost view) {
        KoinJavaComponent.inject(AlarmStationStore.class);
        this.view = view;
        // The station is taken once from the connection manager; all later reads and writes in
        // this class go through this reference.
        station = CommunicationManager.getInstance().getAlarmStation();
        try {
            associationDao = DatabaseHelper.getInstance().getDvrCameraAssociationsDao();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * settings maps an AlarmSource index to a DVR camera channel, and -1 means no camera;
     * cameraType selects PGMs or zones. The cast holds because buildAssociationMap builds a
     * HashMap.
     */
    @Override
    public void applySettings(Map<Integer, Integer> settings, int cameraType) {
        AlarmStationDynamodbModel model;
        model = AlarmStationDynamodbModel.fromAlarmStation(station);
        model.setDvrAssociation((HashMap<String, String>) buildAssociationMap(settings, station.getDVRInfo(), cameraType));
        uploadAssociations(model, cameraType);

    }

    /**
     * Runs on the background thread only after the remote update returned. Old rows are deleted
     * using the station's current association list before that list is replaced. The model is then
     * converted back, written through the updater, and its associations are copied into the held
     * station so that getSettingsMap reflects the save.
     */
    private void persistStation(AlarmStationDynamodbModel model) {
        deleteAssociations(station.getDVRInfo());
        AlarmStation station = AlarmStationDynamodbModel.toAlarmStation(model);

        dvrUpdater.getValue().updateDvrAssociations(station);
        this.station.getDVRInfo().setDvrCameraAssociations(station.getDVRInfo().getDvrCameraAssociations());
    }

    /**
     * Linear search from a zone's AlarmSource index to its number; an index with no matching zone
     * gives -1, so the key becomes "zone_-1".
     */
    private int getZoneCode(int code) {
        for (AlarmSource source : AlarmSource.values()) {
            if (source.isZone() && source.getIndex() == code) {
                return source.getNumber();
            }
        }
        return -1;
    }

    /**
     * Builds a map from PGM id to DVR channel. Entries whose pgmId is -1 are left out, a later
     * entry wins for a repeated id, and a station without DVR info or associations yields an empty
     * map.
     */
    @Override
    public Map<Integer, Integer> getSettingsMap(AlarmStation station){
        Map<Integer, Integer> associations = new HashMap<>();

        Collection<DVRCameraAssociations> dvrCameraAssociations;
        int dvrChannel;
        if(station.getDVRInfo() != null && station.getDVRInfo().getDvrCameraAssociations() != null){
            dvrCameraAssociations = station.getDVRInfo().getDvrCameraAssociations();

            for (DVRCameraAssociations associ : dvrCameraAssociations) {
                dvrChannel = associ.getDVRChannel();
                int pgmId = associ.getPgmId();
                if(pgmId != -1) {
                    associations.put(pgmId, dvrChannel);
                }
            }
        }

        return associations;
    }

    /**
     * Clears the stored login, account, password and token, disconnects only when a connection is
     * open, then closes the view; uploadAssociations calls it on a not-authorized error.
     */
    public void logOut() {
        Context context = view.getAppContext();
        PreferencesManager.setUserIsLogin(context, false);
        PreferencesManager.setLastUserEmail(context);
        PreferencesManager.clearAccount(context);
        PreferencesManager.clearUserPassword(context);
        PreferencesManager.clearAccountToken(context);

        if (CommunicationManager.getInstance().isConnected()) {
            CommunicationManager.getInstance().disconnect();
        }
        view.finishView();
    }

    @Override
    public AlarmStation getAlarmStation(){
        return station;
    }

    // 8754887 = PGM associations, 8754888 = zone associations
    private Map<String, String> buildAssociationMap(Map<Integer, Integer> settings, DVRInfo dvrInfo, int cameraType) {
        // Example with cameraType 8754887 and settings {2→5, 3→-1}: index 2 becomes "pgm_" plus
        // getPgmId(2), mapped to "cam_5"; index 3 is skipped as -1; then the station's stored zone
        // associations are added. Any other cameraType writes zone keys. For the two known types
        // the prefixes differ, so putAll only adds entries of the other kind.
        Map<String, String> newSettings = new HashMap<>(), oldSettings;

        for (Integer pgmOrZone : settings.keySet()) {
            int camera = settings.get(pgmOrZone);
            if(camera != -1) {
                newSettings.put(
                        (cameraType == 8754887 ? "pgm_" + getPgmId(pgmOrZone) : "zone_" + getZoneCode(pgmOrZone)), "cam_" + camera
                );
            }
        }

        oldSettings = buildCollectionMap(dvrInfo.getDvrCameraAssociations(), (cameraType == 8754888 ? 8754887 : 8754888));
        newSettings.putAll(oldSettings);
        return newSettings;
    }

    /**
     * Rebuilds key and value strings from stored associations of one kind; an entry counts only
     * when its id for that kind is non-negative, and a null collection gives an empty map.
     */
    private Map<String, String> buildCollectionMap(Collection<DVRCameraAssociations> collection, int cameraType) {
        Map<String, String> settings = new HashMap<>();
        if (collection == null) {
            return settings;
        }

        for (DVRCameraAssociations association :
                collection) {
            // The stored id is looked up as an AlarmSource index and written under that source's
            // number, the same keying that applySettings uses for new entries.
            if (cameraType == 8754887 && association.getPgmId() >= 0) {
                settings.put("pgm_" + getPgmId(association.getPgmId()), "cam_" + association.getDVRChannel());
            } else if (cameraType == 8754888 && association.getZoneCode() >= 0) {
                settings.put("zone_" + getZoneCode(association.getZoneCode()), "cam_" + association.getDVRChannel());
            }
        }
        return settings;
    }


    /**
     * Same search as getZoneCode but over PGM sources; it returns -1 when no PGM has this index.
     */
    private int getPgmId(int index) {
        for (AlarmSource source : AlarmSource.values()) {
            if (source.isPgm() && source.getIndex() == index) {
                return source.getNumber();
            }
        }
        return -1;
    }

    /**
     * The remote update runs first, so a failed upload leaves local rows untouched. Both callbacks
     * call view.showProgress. A not-authorized error logs the user out; other errors show a
     * failure message chosen by cameraType.
     */
    private void uploadAssociations(AlarmStationDynamodbModel model, int cameraType) {
        view.setTitle(R.string.saving_camera_associations);
        AsyncRunner.start(() -> {
                    updateAlarmStationUseCase.getValue().performAction(model);
                    persistStation(model);
                },
                () -> {
                    view.showProgress();
                },
                (error) -> {
                    error.printStackTrace();
                    view.showProgress();
                    if (ExceptionUtilsKt.isNotAuthorized((Exception) error)) {
                        logOut();
                    } else {
                        // Only 8754887 shows the PGM message; every other type gets the zone
                        // message.
                        if (cameraType == 8754887) {
                            view.showFailureMessage(R.string.pgm_association_fail);
                        } else {
                            view.showFailureMessage(R.string.zone_association_fail);
                        }
                    }
                });
    }

    /**
     * Deletes only when there are rows to delete. A SQLException is printed and not rethrown, so
     * persistStation still goes on to write the new associations.
     */
    private void deleteAssociations(DVRInfo dvrInfo) {
        try {
            if (dvrInfo.getDvrCameraAssociations() != null
                    && !dvrInfo.getDvrCameraAssociations().isEmpty()) {
                associationDao.delete(dvrInfo.getDvrCameraAssociations());
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

}
