package com.torrino.audioserverclient;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Talk call and peer search. In a talk call each side runs its server and its client towards the
 * other at once (talkCallModeOn); the server side of a call is in AudioServerAuto. Shared state
 * lives in the static fields of MainAutoActivity.
 */
public class AudioTalkCallModeAuto {

    private MainAutoActivity mainActObj;

    void setMainAutoActivityObject(MainAutoActivity mainActObjPar){
        mainActObj = mainActObjPar;
    }

    private MainAutoActivity getMainAutoActivityObject() {
        return mainActObj;
    }

    /**
     * Lists in textView4 the addresses of the own /24 network that answer on the port in the
     * field, or says that none did.
     */
    public void searchFindCallButton(View v) {
        if (MainAutoActivity.searchingOn) {
            return;
        }
        MainAutoActivity.searchingOn = true;
        getMainAutoActivityObject().buttonColorHandler(9);
        try {
            int portInt = Integer.parseInt(getMainAutoActivityObject().getMainAutoActivityEditPortIfError().getText().toString());
            getMainAutoActivityObject().getThreadsFor255IpAddressAutoObject().searchFor255IpAddress(portInt);
            StringBuilder found = new StringBuilder();
            for (String adrssFound : MainAutoActivity.otherIpAddressFound) {
                if (adrssFound != null) {
                    found.append(" Found: ").append(adrssFound).append(" \n");
                }
            }
            MainAutoActivity.searchFindNetFailure = (found.length() == 0);
            MainAutoActivity.messageNet = MainAutoActivity.searchFindNetFailure ? " No answer on port " + portInt + " " : found.toString();
        } catch (NumberFormatException e) {
            MainAutoActivity.messageNet = " Port must be number! ";
        }
        getMainAutoActivityObject().textViewNetHandler();
        MainAutoActivity.searchingOn = false;
        getMainAutoActivityObject().buttonColorHandler(9);
    }

    /**
     * Calls the IP and port in the fields or, while allowCall, the caller noted by the server:
     * stores the peer on the next NET button and starts this side's server and client through the
     * real activity's buttons. callingOn ends once the client has connected.
     */
    public void sendCallButton(View v) {
        if (MainAutoActivity.callingOn || !getMainAutoActivityObject().switchToggleOn()) {
            return;
        }
        if (MainAutoActivity.allowCall) {
            MainAutoActivity.allowingOn = true;
            MainAutoActivity.adrssTCMReset = false;
            MainAutoActivity.portTCMReset = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                getMainAutoActivityObject().getMainAutoActivityEditIpAdrss().setText(MainAutoActivity.adrssTalkCallMode);
                MainAutoActivity.adrssTCMReset = true;
                getMainAutoActivityObject().getMainAutoActivityEditPortIfError().setText(Integer.toString(MainAutoActivity.portTalkCallMode));
                MainAutoActivity.portTCMReset = true;
            });
            while (!(MainAutoActivity.adrssTCMReset && MainAutoActivity.portTCMReset) && !MainAutoActivity.stoppingActivity) {
                MainAutoActivity.pauseInMilliSecond(10);
            }
        } else {
            try {
                MainAutoActivity.portTalkCallMode = Integer.parseInt(getMainAutoActivityObject().getMainAutoActivityEditPortIfError().getText().toString());
            } catch (NumberFormatException e) {
                MainAutoActivity.message = " Port must be number! ";
                getMainAutoActivityObject().textViewHandler();
                return;
            }
            MainAutoActivity.adrssTalkCallMode = getMainAutoActivityObject().getMainAutoActivityEditIpAdrss().getText().toString();
        }
        MainAutoActivity.talkCallModeOn = true;
        MainAutoActivity.callingOn = true;
        MainAutoActivity.buttonSendCallOn = true;
        getMainAutoActivityObject().buttonColorHandler(7);
        getMainAutoActivityObject().myAudioManagerModeInCommHandler();
        getMainAutoActivityObject().setButtonNetTextHandler();

        MainAutoActivity activity = (MainAutoActivity) getMainAutoActivityObject().getMainAutoActivityMyBaseActivity();
        if (!MainAutoActivity.serverOn) {
            activity.serverButton(activity.getMainAutoActivityButtonServerColor());
        }
        if (!MainAutoActivity.clientOn) {
            activity.clientButton(activity.getMainAutoActivityButtonClientColor());
        }
        new Thread(() -> {
            // The client sets portActiveConnection once it has connected.
            while (MainAutoActivity.callingOn && MainAutoActivity.talkCallModeOn
                    && MainAutoActivity.portActiveConnection <= 0 && !MainAutoActivity.stoppingActivity) {
                MainAutoActivity.pauseInMilliSecond(100);
            }
            MainAutoActivity.callingOn = false;
            getMainAutoActivityObject().buttonColorHandler(7);
        }).start();
    }

    /**
     * Ends the call on this side: the client goes off, the server keeps serving.
     */
    public void endCallButton(View v) {
        if (MainAutoActivity.talkCallModeOn) {
            MainAutoActivity.clientOn = false;
            getMainAutoActivityObject().stopSocket();
        }
        MainAutoActivity.talkCallModeOn = false;
        MainAutoActivity.callingOn = false;
        MainAutoActivity.allowCall = false;
        MainAutoActivity.allowingOn = false;
        MainAutoActivity.buttonLoudCallOn = false;
        MainAutoActivity.adrssTCMReset = false;
        MainAutoActivity.portTCMReset = false;
        MainAutoActivity.buttonSendCallOn = false;
        getMainAutoActivityObject().myAudioManagerModeNormalHandler();
        getMainAutoActivityObject().buttonColorHandler(1);
        getMainAutoActivityObject().buttonColorHandler(2);
        getMainAutoActivityObject().buttonColorHandler(7);
        getMainAutoActivityObject().buttonColorHandler(8);
        getMainAutoActivityObject().buttonColorHandler(14);
    }

    /**
     * During a call, loud plays through the loudspeaker (MODE_NORMAL) and not loud goes back to
     * MODE_IN_COMMUNICATION.
     */
    public void loudCallButton(View v) {
        if (MainAutoActivity.talkCallModeOn) {
            MainAutoActivity.buttonLoudCallOn = !MainAutoActivity.buttonLoudCallOn;
            if (MainAutoActivity.buttonLoudCallOn) {
                getMainAutoActivityObject().myAudioManagerModeNormalHandler();
            } else {
                getMainAutoActivityObject().myAudioManagerModeInCommHandler();
            }
        }
        getMainAutoActivityObject().buttonColorHandler(14);
    }
}
