package com.valrerio.util;

public class TimerExecuteThread extends Thread {
}
