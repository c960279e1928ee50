package com.torrino.audioserverclient;

import android.view.View;

/**
 * The CLASSIC screen: the AUTO screen with its layout and shared state, whose CLIENT runs the
 * classic AudioClient.
 */
public class Main2ndActivity extends MainAutoActivity
{
  private final AudioClient audClassic = new AudioClient();

  //--------------------
  @Override
  public void clientButton(View view)
  {
    // Like the AUTO screen's flag, this keeps the client's start off the main thread.
    audClassic.setMainActivityObject(this);
    new Thread(() -> audClassic.clientButton(view)).start();
  }
}
