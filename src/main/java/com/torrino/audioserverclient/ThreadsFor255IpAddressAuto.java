/*
 * Probes hosts 1 to 255 of the device's /24 network on one port in parallel, one thread per
 * address, and stores each address that accepts a TCP connection within a second in
 * otherIpAddressFound at its last octet. The method returns only after joining every probe thread,
 * so its caller reads the results afterwards.
 */
package com.torrino.audioserverclient;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Peer search: probes x.y.z.1 to x.y.z.255 of this device's /24 network
 * (ipAdrssFromWlan0IHAdrssSplit), one thread per address, and keeps those that accept a
 * connection in otherIpAddressFound.
 */
public class ThreadsFor255IpAddressAuto {

    void searchFor255IpAddress(int port) {
        // Sized 256 so that index i equals the last octet; slot 0 stays unused.
        Thread[] threads = new Thread[256];
        for (int i = 1; i <= 255; i++) {
            int index = i;
            // Cleared first, so a host found by an earlier search that no longer answers reads
            // null.
            MainAutoActivity.otherIpAddressFound[i] = null;
            MainAutoActivity.otherIpAddressForSearch[i] = MainAutoActivity.ipAdrssFromWlan0IHAdrssSplit[0] + "."
                    + MainAutoActivity.ipAdrssFromWlan0IHAdrssSplit[1] + "."
                    + MainAutoActivity.ipAdrssFromWlan0IHAdrssSplit[2] + "." + i;
            threads[i] = new Thread(() -> {
                try (Socket probe = new Socket()) {
                    probe.connect(new InetSocketAddress(MainAutoActivity.otherIpAddressForSearch[index], port), 1000);
                    MainAutoActivity.otherIpAddressFound[index] = MainAutoActivity.otherIpAddressForSearch[index];
                } catch (Exception e) {
                    // Nobody answers there.
                }
            });
            threads[i].start();
        }
        for (int i = 1; i <= 255; i++) {
            try {
                threads[i].join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
