/*
 * Callbacks that WriteCardProgress calls on its write thread, reporting start, card mismatches,
 * server requests, step success, retry offers and final results.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

public interface WriteListenner {
     void breakReadException(CardMessage cardMessage);
     void writeSuccess();
     void get9001Data(String SendMessage, String addressIpString, String addressMaskString, String addressPortDispString);
     void goOnWrite(boolean in_writecard_data_ml, int number, CardMessage cardMessage);
     void start();
     void errorCard(CardMessage cardMessage);
     void success(CardMessage cardMessage);
}
