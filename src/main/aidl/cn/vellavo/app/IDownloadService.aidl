package cn.vellavo.app;

interface IDownloadService {
    void downStart();
    void downCancel();
    void downResume();
}
