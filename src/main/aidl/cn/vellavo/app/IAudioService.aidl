package cn.vellavo.app;

interface IAudioService {
    void startAlarming(int aType);
    Map getAlarmState();
    int getPlayingStatus();
    void startPlaying(String binfoStr, String plItemsStr, String curid, int pos);
    void resumePlaying();
    void pausePlayingAudio(String aid);
    void nextPlayingAudio();
    void prevPlayingAudio();
    float getDuration();
    long getCurrentPosition();
    void seekToPlaying(int pos);
    void stopPlaying();
    void setVolume(float volume);
    void bindPlayTimer();
    void unbindPlayTimer();
    boolean release(String id);
}
