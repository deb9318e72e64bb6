/*
 * Queues one report per answered riddle and posts it to a progress web service, using the same
 * queue, storage and timer machinery as SendDataManager. sendLog copies the answer's ID, solved
 * value, status and points, plus the circuit's gold and player ID, into a ProgressData. It then
 * saves the queue and requests a send in 500 ms. Records use a versioned format, so queues written
 * at versions 0 and 1 still load. The response body is checked for a retrylater flag, and a
 * successful send that empties the queue notifies JDPDelayedUnlockManager.
 */
package com.oblavan.base.gamelogic;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.lifework.JDPLifeworkManager;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Permet l'envoi de log lors de questions répondues par l'utilisateur
 */
public class ProgressReportManager extends SendDataManager {

    /**
     * Runs after the base field initializers; it loads the queue saved under "progressreports" and
     * starts the first tick.
     */
    private ProgressReportManager(){
        init();
    }

    public static ProgressReportManager instance = null;
    public static ProgressReportManager getInstance()
    {
        if(instance == null)
            instance = new ProgressReportManager();

        return instance;
    }


    /**
     * Inner record class; the base loader builds instances through getNewSendData and then
     * overwrites their fields with readExternal.
     */
    public class ProgressData extends SendData {

        private String UDID = "";

        public int lang = -1;


        public int answerID = -1;
        public int solved = 0;
        public int answerStatus = 0;
        public int points = 0;
        public String answerDetails = "";
        public int gold = -1;
        public long time = 0;
        /**
         * Evaluated at construction, including for records about to be restored from storage,
         * where readExternal then overwrites it. A level of 45 on a scale of 100 gives 45, and no
         * sticky battery broadcast gives -1.
         */
        public int batteryLevel = getBatteryLevel();
        public String geoloc = "";
        public int f3_session_player_id = -1;
        public int lw_member_id = 0;

        /**
         * A UDID under 20 characters is replaced by the device's OpenUDID, so sendIt never posts a
         * short identifier.
         */
        public String getUDID() {

            if (UDID.length() < 20)
                UDID = SimpleUDIDManager.getInstance().getOpenUDID();
            // on évite les UDID mal formés
            return UDID;
        }

        public void setUDID(String udid) {
            this.UDID = udid;

            // on évite les UDID mal formés
            if (UDID.length() < 20)
                UDID = SimpleUDIDManager.getInstance().getOpenUDID();

        }

        public ProgressData() {
            UDID = SimpleUDIDManager.getInstance().getOpenUDID();
            sendAttempts = 0;
        }

        @Override
        public int getId() {
            return answerID;
        }

        @Override
        public void writeExternal(ObjectOutput out)
                throws IOException {

            // Version 2 layout: the version-0 fields first, then sendAttempts and answerStatus,
            // then lw_member_id. readExternal depends on this exact order.
            int dataVersion = 2;

            out.writeInt(dataVersion);
            out.writeUTF(UDID);
            out.writeInt(lang);

            out.writeInt(answerID);
            out.writeInt(solved);
            out.writeInt(points);
            out.writeUTF(answerDetails);
            out.writeInt(gold);
            out.writeLong(time);
            out.writeInt(batteryLevel);
            out.writeUTF(geoloc);
            out.writeInt(f3_session_player_id);

            //next, version 1.
            out.writeInt(sendAttempts);
            out.writeInt(answerStatus);

            // next, version 2
            out.writeInt(lw_member_id);

        }

        @Override
        public void readExternal(ObjectInput in)
                throws IOException, ClassNotFoundException {

            // Reads only the blocks the stored version contains. For a version 1 record
            // lw_member_id keeps its initial 0, and for version 0 sendAttempts and answerStatus
            // also stay 0.
            int readDataVersion = in.readInt();
            // version 0
            if (readDataVersion >= 0) {
                UDID = in.readUTF();
                lang = in.readInt();

                answerID = in.readInt();
                solved = in.readInt();
                points = in.readInt();
                answerDetails = in.readUTF();
                gold = in.readInt();
                time = in.readLong();
                batteryLevel = in.readInt();
                geoloc = in.readUTF();
                f3_session_player_id = in.readInt();
            }
            // then, version 1
            if (readDataVersion >=  1) {
                sendAttempts = in.readInt();
                answerStatus = in.readInt();
            }
            // finally, version 2
            if (readDataVersion >=  2) {
                lw_member_id = in.readInt();
            }

        }

        @Override
        public String toString() {
            return "[" + super.toString() + " answerID=" + answerID + " solved=" + solved
                    + " answerStatus=" + answerStatus + " points=" + points + " gold=" + gold
                    + " [answerDetails=" + answerDetails + "]" + " [UDID=" + UDID + "]"
                    + " [lang=" + lang + "]" + " time=" + time
                    + " batteryLevel=" + batteryLevel
                    + " [geoloc=" + geoloc + "]"
                    + " f3_session_player_id=" + f3_session_player_id
                    + " lw_member_id=" + lw_member_id
                    + " sendAttempts=" + sendAttempts + "]";
        }

    }

    protected SendData getNewSendData() {
        return new ProgressData();
    }



    /**
     * Returns early when reporting is off; passing null for the details leaves answerDetails at
     * its empty default.
     */
    public void sendLog(RiddleAnswer _answer, String _answerDetails){

        if (! AppManager.REPORT_GAME_PROGRESS) {
            // Les envois vers le servere sont désactivés.
            return;
        }

        ProgressData _data = new ProgressData();

        // Always true for a new record, so time becomes the current time in whole seconds:
        // 1,234,567 ms gives 1,234.
        if (_data.time == 0)
            _data.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        if(_answerDetails != null)
            _data.answerDetails = _answerDetails;
        _data.answerID = _answer.ID;
        // These reads follow the answer's links to its circuit riddle and its circuit, so a null
        // link makes sendLog throw before anything is queued.
        _data.solved = _answer.circuitRiddle.controller.solved;
        _data.answerStatus = _answer.controller.status;
        _data.points = _answer.pointsReward;
        _data.gold = _answer.circuitRiddle.circuit.controller.getGoldAmount();
        _data.f3_session_player_id = _answer.circuitRiddle.circuit.controller.f3PlayerId;
        _data.lw_member_id = JDPLifeworkManager.getInstance().memberId();
        // An answer ID of -1 is logged and dropped after the fields are filled; nothing is queued
        // or sent.
        if (_data.answerID == -1) {
            // on évite d'envoyer des AnswerId -1
            Debug.error("JDP_WEBSERVICES", "sendLog answerId=-1");
            return;
        }

        logsToBeSent.add(_data);
        saveLogsToBeSentOnPermanentStorage();

        sendNowIfPossible();

    }


    protected String getSaveKey() {
        return "progressreports";
    }


    /**
     * _sentData is the queue head that sendToBeSent stored after setting _sending and counting the
     * attempt.
     */
    protected void sendIt() {

        ProgressData _data = (ProgressData) _sentData;


        // v is sent as 2, the same number writeExternal uses as dataVersion. Empty player and
        // member fields stand for IDs of zero or less, and dbg reports the queue size, which still
        // includes this in-flight record.
        FormBody formBody = new FormBody.Builder()
                .add("v", "2")
                .add("UDID", _data.getUDID())
                .add("app", AppManager.getInstance().search_application)
                .add("f3_session_player_id", _data.f3_session_player_id <= 0 ? "" : ""+_data.f3_session_player_id)
                .add("lw_m_id" , _data.lw_member_id > 0 ? "" + _data.lw_member_id : "")
                .add("lang", AppManager.getInstance().getLanguageCode())
                .add("answer_id", Integer.toString(_data.answerID))
                .add("solved", Integer.toString(_data.solved))
                .add("status", Integer.toString(_data.answerStatus))
                .add("points", Integer.toString(_data.points))
                .add("answer_details", _data.answerDetails)
                .add("gold", Integer.toString(_data.gold))
                .add("timestamp", Long.toString(_data.time))
                .add("battery_level", Integer.toString(_data.batteryLevel))
                .add("geoloc", _data.geoloc)
                .add("sendAttempts", Integer.toString(_data.sendAttempts))
                .add("testmode", Settings.getInstance().testMode ? "1" : "0")
                .add("p","android")
                .add("dbg", "logsToBeSent_count:"+logsToBeSent.size())
                .build();

        // Create request for remote resource.
        Request _request = new Request.Builder()
                .url("https://console.gamestudio.example/index.php?r=webservices/progress")
                .post(formBody)
                .build();

        okHttpClient.newCall(_request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Debug.error("JDP_WEBSERVICES","onFailure "+e+" "+call);

                // The record stays queued with its attempt counted, and the next tick retries it,
                // normally after 60 s.
                scheduleNextTick();
                _sentData = null;
                _sending = false;

            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String responseString = "";
                    try {
                        responseString = responseBody.string();
                    } catch (IOException ex) {
                        //ignore
                    }
                    // The body text is passed on, so a JSON body with retrylater "1" counts as a
                    // failure even with a 2xx status. An unreadable 2xx body, or one without the
                    // flag, counts as success.
                    if (!isResponseOK(response, responseString)) {
                        Debug.error("JDP_WEBSERVICES", "unexpected response " + response.code() + " " + response.message() + " " + response);
                        scheduleNextTick();
                    } else {
                        try {
                            // true makes sentClean call allProgressesSent once this removal
                            // empties the queue; if records are left, it ticks again after 250 ms.
                            sentClean(true);
                        } catch (Exception ex) {
                            Debug.error("JDP_WEBSERVICES", "unexpected exception " + ex);
                            scheduleNextTick();
                        }
                    }

                    // Cleared after sentClean, which uses _sentData to remove the record; if
                    // _sending stayed set, every later tick would only reschedule.
                    _sentData = null;
                    _sending = false;

                }
            }
        });

    }

}
