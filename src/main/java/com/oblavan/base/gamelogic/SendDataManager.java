package com.oblavan.base.gamelogic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.oblavan.base.BaseApplication;
import com.oblavan.base.Settings;
import com.oblavan.utils.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Gestion des envois de données au serveur. Cette classe permet de gérer les pertes de connectivité, le stockage et la réémission des données qui n'ont pas pu être envoyées.
 * Cette classe ne doit pas être instanciée elle même mais être utilisée via ses classes filles.
 */
public class SendDataManager {



    /**
     * Représente une donnée en attente d'être envoyée au serveur.
     */
    public  class SendData implements Externalizable {


        /**
         * Le nombre d'essai d'envoi déjà effectués.
         */
        public int sendAttempts;

        protected int getBatteryLevel()
        {
            // With a null receiver, this returns the last sticky battery broadcast without
            // registering anything.
            Intent batteryStatus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? BaseApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED)
                    : BaseApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // No sticky battery broadcast yet (an emulator or a test run): the level is unknown.
            if (batteryStatus == null)
                return -1;
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Example: level 45 with scale 100 gives 45.
            float batteryPct = (level / (float) scale) * 100;

            return (int) batteryPct;

        }

        /**
         * -1 marks an entry without a valid id, and it is logged wherever it is met.
         */
        public int getId()
        {
            return -1;
        }


        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        }

    }



    boolean _sending = false;
    /**
     * Le {@link SendData} envoyé au serveur et qui est en attente d'une réponse. Le contenu est toujours nul après la réception de la réponse.
     */
    SendData _sentData = null;

    /**
     * La liste des {@link SendData} en attente d'être envoyées au serveur.
     */
    protected ArrayList<SendData> logsToBeSent = new ArrayList<>();

    /**
     * Traduit si la classe a terminé son {@link #init()}
     */
    protected boolean inited = false;

    /**
     * Le client utilisé pour les requêtes http
     */
    protected final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Initialise la classe. Cette méthode doit être appelée immediatment a la fin du constructeur des classes filles.
     */
    public void init() {

        // Repeated calls do nothing, so the stored queue is loaded only once.
        if (! inited)
        {
            loadLogsToBeSentFromPermanentStorage();
            inited = true;
            scheduleNextTick();
        }

    }

    /**
     * Sauvegarde la liste {@link #logsToBeSent} dans les préférences de l'application. Cette méthode doit être appelée a chaque modification de la liste {@link #logsToBeSent}.
     */
    protected void saveLogsToBeSentOnPermanentStorage() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(baos);

            // Layout: a version int, the entry count, then each entry's own writeExternal fields.
            out.writeInt(0); // version

            out.writeInt(logsToBeSent.size());
            for (SendData data: logsToBeSent) {
                data.writeExternal(out);
            }

            out.close();

            // ISO-8859-1 maps each byte to one character and back, so the binary stream survives
            // storage as a string.
            String s = new String(baos.toByteArray(), "ISO-8859-1");

            Settings.getInstance().sharedPreferencesWriteString(s,"tobesent",getSaveKey());
        }
        catch (Exception e)
        {
            Debug.log("JDP_WEBSERVICES", "saveLogsToBeSentOnPermanentStorage error " + e.toString(),true);
        }

    }

    protected String logsToBeSentToString() {
        String s = "[size=" + logsToBeSent.size();
        for (SendData data : logsToBeSent) {
            s += "\n" + data.toString();
        }
        s += "\n]";

        return s;
    }

    /**
     * Charge la liste {@link #logsToBeSent} depuis les préférences de l'application
     */
    protected void loadLogsToBeSentFromPermanentStorage() {
        // When nothing is stored, the queue starts empty.
        logsToBeSent = new ArrayList<SendData>();
        String s = Settings.getInstance().sharedPreferencesReadString("tobesent", getSaveKey());
        if (s != null) {

            try {

                byte[] sbytes = s.getBytes("ISO-8859-1");
                ByteArrayInputStream bais = new ByteArrayInputStream(sbytes);
                ObjectInputStream in = new ObjectInputStream(bais);

                int readDataVersion = in.readInt();
                // version 0
                if (readDataVersion >= 0) {
                    int size = in.readInt();
                    // Entries are rebuilt through getNewSendData and readExternal, not readObject.
                    // If reading fails partway, the entries already read stay in the queue.
                    for (int i = 0; i < size; i++) {
                        SendData data = getNewSendData();
                        data.readExternal(in);
                        // An entry with id -1 is logged but still kept.
                        if (data.getId() == -1) {
                            Debug.error("JDP_WEBSERVICES", "loadLogsToBeSentFromPermanentStorage i=" + i + " getId=-1");
                        }
                        logsToBeSent.add(data);
                    }
                }
                in.close();
            }
            catch (Exception e) {
                Debug.log("JDP_WEBSERVICES", "loadLogsToBeSentFromPermanentStorage error " + e.toString(),true);
            }
        }
    }

    /**
     * Envoie la prochaine {@link SendData} de la liste {@link #logsToBeSent} au serveur.
     */
    protected void sendToBeSent() {

        if(_sending) {
            scheduleNextTick();
            return;
        }

        _sending = true;

        // The queue must not be empty here. The head is always sent, so a failing entry is retried
        // before any later one.
        SendData _data = logsToBeSent.get(0);
        if (_data.getId() == -1) {
            Debug.error("JDP_WEBSERVICES", "sendToBeSent getId=-1");
        }
        _data.sendAttempts++;
        // The attempt count is stored before the request, so it is kept even if no reply ever
        // arrives.
        saveLogsToBeSentOnPermanentStorage(); // Sauvegarde le nombre de tentatives d'envoi.

        _sentData = _data;

        sendIt();

    }

    /**
     * Traduit si la réponse du webservice est positive.
     * @param _respons La réponse du web service.
     * @param bodystring le contenu du body de la réponse ; s'il contient "retrylater" à "1", la réponse est considérée comme négative.
     */
    protected boolean isResponseOK(Response _respons, String bodystring) {

        if (!_respons.isSuccessful()) {
            return false;
        }

        try {
            JSONObject object = (JSONObject) new JSONTokener(bodystring).nextValue();
            if (object.has("retrylater")) {
                if (object.getString("retrylater").equals("1"))
                    return false;
            }
        }
        catch (Exception err)
        {

        }
        // body illisible ou sans "retrylater" : la réponse 2xx est considérée comme positive.


        return true;

    }

    Timer tickTimer;
    int nextScheduleTickDelay = 60000;
    protected void scheduleNextTick() {
        // The stored delay is used once and then reset. After sendNowIfPossible, the next tick
        // runs 500 ms later instead of 60 s.
        scheduleNextTick(nextScheduleTickDelay);
        nextScheduleTickDelay = 60000; // on revient à une timing standar par défaut
    }

    protected void scheduleNextTick(int delay) {
        // Cancelling the previous timer keeps at most one tick pending.
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer.purge();
            tickTimer = null;
        }

        tickTimer = new Timer();
        tickTimer.schedule(new TimerTask() {
            public void run() {
                tick();
            }
        }, delay);
    }

    public void sendNowIfPossible(){
        nextScheduleTickDelay = 500;
        // While a send is in flight, the 500 ms delay stays pending and is used by the callback's
        // scheduleNextTick.
        if(!_sending)
            scheduleNextTick();
    }


    protected void tick() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer.purge();
            tickTimer = null;
        }

        // After a send, no tick is scheduled here. The response callbacks schedule the next one.
        if (!logsToBeSent.isEmpty()) {
            sendToBeSent();
            saveLogsToBeSentOnPermanentStorage();
            return;
        }
        scheduleNextTick();

    }

    protected String getSaveKey()
    {
        return null;
    }


    protected void sendIt() {
    }

    protected void sentClean(boolean _delayedUnlocks) {

        // This removes the exact object that was sent, even if others were appended meanwhile.
        logsToBeSent.remove(_sentData);
        saveLogsToBeSentOnPermanentStorage();

        // An empty queue returns to the normal 60 s tick. Otherwise the next entry goes out after
        // 250 ms.
        if (logsToBeSent.isEmpty()) {
            if (_delayedUnlocks)
                JDPDelayedUnlockManager.getInstance().allProgressesSent();
            scheduleNextTick();
        }
        else {
                scheduleNextTick(250);
        }

    }

    protected SendData getNewSendData() {
        return null;
    }

}
