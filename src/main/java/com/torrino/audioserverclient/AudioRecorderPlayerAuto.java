package com.torrino.audioserverclient;

import android.media.AudioRecord;

/**
 * The worker behind the AUTO screen's buttons: it polls the request flags that the buttons and
 * both clients raise (second press to stop, REC/PLAY, REC TIME + and -, NET buttons) and carries
 * them out. Shared state lives in the static fields of MainAutoActivity.
 */
public class AudioRecorderPlayerAuto {

    private MainAutoActivity mainActObj;

    void setMainAutoActivityObject(MainAutoActivity mainActObjPar){
        mainActObj = mainActObjPar;
    }

    private MainAutoActivity getMainAutoActivityObject() {
        return mainActObj;
    }

    void startTakeOneRecordingThread() {
        // Started once; the screen's reset and its exit clear tTakeORStarted, which ends it.
        if (!MainAutoActivity.tTakeORStarted && !MainAutoActivity.stoppingActivity) {
            MainAutoActivity.tTakeORStarted = true;
            new Thread(new TakeOneRecording()).start();
        }
    }

    public class TakeOneRecording implements Runnable {

        public void run() {
            while (MainAutoActivity.tTakeORStarted && !MainAutoActivity.stoppingActivity) {
                MainAutoActivity.pauseInMilliSecond(100);
                doIt();
            }
        }

        private void doIt() {
            // A press made while the client or server runs is its second: that side goes off and
            // its socket is closed, which ends a blocked connect, read or accept.
            if (MainAutoActivity.stopClient >= 1) {
                MainAutoActivity.stopClient = 0;
                MainAutoActivity.clientOn = false;
                getMainAutoActivityObject().buttonColorHandler(2);
                getMainAutoActivityObject().stopSocket();
            }
            if (MainAutoActivity.stopServer >= 1) {
                MainAutoActivity.stopServer = 0;
                MainAutoActivity.serverOn = false;
                getMainAutoActivityObject().buttonColorHandler(1);
                getMainAutoActivityObject().stopServerSocket();
            }
            if (MainAutoActivity.takeOneRec) {
                MainAutoActivity.takeOneRec = false;
                recordAndPlay();
            }
            if (MainAutoActivity.setRecTime) {
                setRecTime();
            }
            if (MainAutoActivity.startCButtonNetX) {
                startClientFromButtonNetX();
            }
        }

        /**
         * Records recTime seconds from the microphone into bytsForPlayer, counting them down, then
         * plays them back once.
         */
        private void recordAndPlay() {
            getMainAutoActivityObject().buttonColorHandler(3);
            int seconds = MainAutoActivity.recTime;
            AudioRecord audioRecord = null;
            try {
                int second = AudioServerAuto.bytesPerSecond();
                byte[] byts = new byte[second * seconds];
                audioRecord = AudioServerAuto.microphoneRecord();
                audioRecord.startRecording();
                for (int s = 0; s < seconds && !MainAutoActivity.stopRecPlay && !MainAutoActivity.stoppingActivity; s++) {
                    MainAutoActivity.messageAudio = " REC: " + (seconds - s) + " ";
                    getMainAutoActivityObject().textViewAudioRECORDHandler();
                    if (!AudioServerAuto.readMicrophone(audioRecord, byts, s * second, second)) {
                        throw new IllegalStateException("AudioRecord read");
                    }
                }
                audioRecord.stop();
                MainAutoActivity.errorRecording = false;
                if (!MainAutoActivity.stopRecPlay && !MainAutoActivity.stoppingActivity) {
                    MainAutoActivity.bytsForPlayer = byts;
                    getMainAutoActivityObject().buttonColorHandler(4);
                    getMainAutoActivityObject().getAudioClientAutoObject().setMainAutoActivityObject(getMainAutoActivityObject());
                    getMainAutoActivityObject().getAudioClientAutoObject().audioTrackPlayerRecPlay();
                }
            } catch (Exception e) {
                MainAutoActivity.errorRecorder = true;
                MainAutoActivity.errorRecording = true;
                MainAutoActivity.messageAudio = " Holding-Recording-Audio ... ";
                getMainAutoActivityObject().textViewAudioHandler();
            }
            if (audioRecord != null) {
                audioRecord.release();
            }
            MainAutoActivity.recPlayOn = false;
            getMainAutoActivityObject().buttonColorHandler(3);
            getMainAutoActivityObject().buttonColorHandler(4);
            MainAutoActivity.takeOneRecGood = true;
        }

        /**
         * One second up or down, within 1 to 5: a chunk of 5 s at 48 kHz stays under the
         * client's 1 MiB cap.
         */
        private void setRecTime() {
            getMainAutoActivityObject().buttonColorHandler(MainAutoActivity.recTimePlusOn ? 5 : 6);
            if (MainAutoActivity.recTimePlusOn && MainAutoActivity.recTime < 5) {
                MainAutoActivity.recTime++;
            } else if (MainAutoActivity.recTimeMinusOn && MainAutoActivity.recTime > 1) {
                MainAutoActivity.recTime--;
            }
            MainAutoActivity.messageAudio = " REC TIME: " + MainAutoActivity.recTime + " s ";
            getMainAutoActivityObject().textViewAudioHandler();
            // The pressed button stays red for a moment; presses meanwhile are ignored.
            MainAutoActivity.pauseInMilliSecond(500);
            MainAutoActivity.recTimePlusOn = false;
            MainAutoActivity.recTimeMinusOn = false;
            MainAutoActivity.setRecTime = false;
            getMainAutoActivityObject().buttonColorHandler(5);
            getMainAutoActivityObject().buttonColorHandler(6);
        }

        /**
         * Puts the slot's address and port in the fields and, once they are there, starts the
         * client through the real activity, whose clientButton the screen's threads act on.
         */
        private void startClientFromButtonNetX() {
            MainAutoActivity.ipAdrssFromButtonNetX = MainAutoActivity.adrssButtonNetX[MainAutoActivity.indexAdrssBNXPortBNX];
            MainAutoActivity.portFromButtonNetX = MainAutoActivity.portButtonNetX[MainAutoActivity.indexAdrssBNXPortBNX];
            MainAutoActivity.adrssBttNXReset = false;
            MainAutoActivity.portBttNXReset = false;
            getMainAutoActivityObject().editIpAdrssButtonNetXHandler();
            getMainAutoActivityObject().editPortButtonNetXHandler();
            // The switch going off clears startCButtonNetX, which drops the request.
            while (!(MainAutoActivity.adrssBttNXReset && MainAutoActivity.portBttNXReset)
                    && MainAutoActivity.startCButtonNetX && !MainAutoActivity.stoppingActivity) {
                MainAutoActivity.pauseInMilliSecond(10);
            }
            if (MainAutoActivity.adrssBttNXReset && MainAutoActivity.portBttNXReset) {
                MainAutoActivity activity = (MainAutoActivity) getMainAutoActivityObject().getMainAutoActivityMyBaseActivity();
                activity.clientButton(activity.getMainAutoActivityButtonClientColor());
            }
            MainAutoActivity.startCButtonNetX = false;
            MainAutoActivity.adrssBttNXReset = false;
            MainAutoActivity.portBttNXReset = false;
        }
    }
}
