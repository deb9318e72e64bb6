/*
 * Queues a report each time a bag object is logged and posts it to a web service, using the queue,
 * storage and timer logic of SendDataManager. sendLog builds an ObjectReportData, appends it to
 * logsToBeSent, saves the whole queue and asks for a send in 500 ms. The timer's tick then takes
 * the head record, counts the attempt and calls sendIt. sendIt posts the record asynchronously,
 * and the callback either removes it through sentClean or leaves it queued for a later tick.
 * _sending and _sentData are shared with the base class and are reset in every callback branch;
 * while _sending stays set, each tick only reschedules.
 */
package com.oblavan.base.gamelogic;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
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
 * Permet l'envoi de rapports sur les objets au serveur
 */
public class ObjectReportManager extends SendDataManager {

    /**
     * init() runs here, after the base class field initializers: it loads the queue saved under
     * getSaveKey() and starts the first 60-second tick.
     */
    private ObjectReportManager(){
        init();
    }

    public static ObjectReportManager instance = null;
    public static ObjectReportManager getInstance()
    {
        if(instance == null)
            instance = new ObjectReportManager();

        return instance;
    }



    /**
     * Non-static inner class, so each record belongs to the manager instance; the base loader
     * creates new ones through getNewSendData and then fills them with readExternal.
     */
    public class ObjectReportData extends SendData {

        private String UDID = "";

        public int type = 0;
        public int objectID = -1;
        public long time = 0;
        public int f3_session_player_id = -1;
        public int lw_member_id = 0;

        /**
         * A stored UDID shorter than 20 characters is replaced by the device's OpenUDID, so sendIt
         * never posts a short identifier.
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

        public ObjectReportData() {
            UDID = SimpleUDIDManager.getInstance().getOpenUDID();
            sendAttempts = 0;
        }

        @Override
        public int getId() {
            return objectID;
        }

        @Override
        public void writeExternal(ObjectOutput out)
                throws IOException {

            // Format version 0. readExternal reads the same fields in this exact order, so a new
            // field has to go at the end behind a higher version, as ProgressData does.
            int dataVersion = 0;

            out.writeInt(dataVersion);
            out.writeUTF(UDID);
            out.writeInt(objectID);
            out.writeInt(type);
            out.writeLong(time);
            out.writeInt(f3_session_player_id);
            out.writeInt(sendAttempts);
            out.writeInt(lw_member_id);

        }

        @Override
        public void readExternal(ObjectInput in)
                throws IOException, ClassNotFoundException {

            int readDataVersion = in.readInt();
            if (readDataVersion >= 0) {
                UDID = in.readUTF();
                objectID = in.readInt();
                type = in.readInt();
                time = in.readLong();
                f3_session_player_id = in.readInt();
                sendAttempts = in.readInt();
                lw_member_id = in.readInt();
            }

        }

        @Override
        public String toString() {
            return "[" + super.toString() + " objectID=" + objectID
                    + " type=" + type + " [UDID=" + UDID
                    + "] time=" + time  + " f3_session_player_id=" + f3_session_player_id
                    + " lw_member_id=" + lw_member_id
                    + " sendAttempts=" + sendAttempts + "]";
        }

    }

    protected SendData getNewSendData() {
        return new ObjectReportData();
    }



    /**
     * Does nothing when progress reporting is off or the object's ID is -1. Otherwise the record
     * is queued and saved before any network call, so it survives a failed send or a restart.
     */
    public void sendLog(BagObject _obj){

        if (! AppManager.REPORT_GAME_PROGRESS) {
            // Les envois vers le servere sont désactivés.
            return;
        }

        ObjectReportData _data = new ObjectReportData();

        // A new record always has time 0, so it is stamped here in whole seconds: 1,234,567 ms
        // becomes 1,234 s.
        if (_data.time == 0)
            _data.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        _data.objectID = _obj.ID;
        _data.type = 0;
        _data.f3_session_player_id = _obj.circuit.controller.f3PlayerId;
        _data.lw_member_id = JDPLifeworkManager.getInstance().memberId();
        // The check runs after the fields are filled, so an ID of -1 still goes through the
        // lookups above; that record is then logged and dropped, never queued.
        if (_data.objectID == -1) {
            // on évite d'envoyer des ObjectId -1
            Debug.error("JDP_WEBSERVICES","sendLog objectID=-1");
            return;
        }

        logsToBeSent.add(_data);
        saveLogsToBeSentOnPermanentStorage();

        // Sets the next tick delay to 500 ms. If a send is already in flight, nothing is scheduled
        // now, and the callback's later reschedule uses that 500 ms delay instead.
        sendNowIfPossible();

    }


    protected String getSaveKey() {
        return "objectreports";
    }


    /**
     * Called by sendToBeSent only after it has set _sending and stored the queue head in
     * _sentData, which is cast back here.
     */
    protected void sendIt() {

        ObjectReportData _data = (ObjectReportData) _sentData;

        // Player and member IDs of zero or less are sent as empty strings: lw_member_id 0 gives
        // lw_m_id="", and 42 gives "42".
        FormBody formBody = new FormBody.Builder()
                .add("v", "0")
                .add("UDID", _data.getUDID())
                .add("app", AppManager.getInstance().search_application)
                .add("f3_session_player_id", _data.f3_session_player_id <= 0 ? "" : ""+_data.f3_session_player_id)
                .add("lw_m_id" , _data.lw_member_id > 0 ? "" + _data.lw_member_id : "")
                .add("lang", AppManager.getInstance().getLanguageCode())
                .add("object_id", Integer.toString(_data.objectID))
                .add("type", Integer.toString(_data.type))
                .add("timestamp", Long.toString(_data.time))
                .add("sendAttempts", Integer.toString(_data.sendAttempts))
                .add("testmode", Settings.getInstance().testMode ? "1" : "0")
                .build();

        // Create request for remote resource.
        Request _request = new Request.Builder()
                .url("https://console.gamestudio.example/index.php?r=webservices/objectreport")
                .post(formBody)
                .build();

        okHttpClient.newCall(_request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Debug.error("JDP_WEBSERVICES","onFailure "+e+" "+call);

                // The record stays queued with its attempt already counted, so the next tick
                // retries the same head record, normally 60 s later.
                scheduleNextTick();
                _sentData = null;
                _sending = false;

            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    try {
                        // The body is read and discarded, and isResponseOK gets an empty string,
                        // which fails JSON parsing; so only the HTTP status decides success here.
                        responseBody.string();
                    } catch (IOException ex) {
                        //ignore
                    }
                    if (!isResponseOK(response, "")) {
                        Debug.error("JDP_WEBSERVICES", "unexpected response " + response.code() + " " + response.message() + " " + response);
                        scheduleNextTick();
                    } else {
                        try {
                            // sentClean removes _sentData from the queue and ticks again after 250
                            // ms if records remain. false skips the allProgressesSent notice that
                            // the progress manager triggers.
                            sentClean(false);
                        } catch (Exception ex) {
                            Debug.error("JDP_WEBSERVICES", "unexpected exception " + ex);
                            scheduleNextTick();
                        }
                    }

                    // Cleared only after sentClean, which needs _sentData to find the record to
                    // remove.
                    _sentData = null;
                    _sending = false;

                }
            }
        });

    }

}
