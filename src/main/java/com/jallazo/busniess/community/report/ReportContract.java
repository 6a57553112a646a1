package com.jallazo.busniess.community.report;

/**
 * The report page and what its presenter tells it.
 */
public interface ReportContract {

    interface ReportView {
        void onUploadSuccess(String photoUrl);

        void onUploadFailed(String errorMsg);

        void onReportSuccess();

        void onReportFailed(String errorMsg);
    }
}
