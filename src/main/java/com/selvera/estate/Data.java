package com.selvera.estate;

/** Demo listings (not real properties). */
public class Data {

    /** Disclaimer text for the illustrative listings. */
    static final String SANDBOX_NOTICE_VALUE =
            "\u0646\u0645\u0648\u0630\u062c \u062a\u0648\u0636\u064a\u062d\u064a \u0644\u0634\u0643\u0644 \u0627\u0644\u0641\u0631\u0635\u0629\u060c "
            + "\u0645\u0634 \u0639\u0642\u0627\u0631 \u062d\u0642\u064a\u0642\u064a \u0648\u0645\u0641\u064a\u0647\u0648\u0634 \u0633\u0639\u0631 \u0648\u0644\u0627 \u0628\u064a\u0627\u0646\u0627\u062a \u0628\u0627\u0626\u0639.";
    /** Stage label for an offered opportunity. */
    static final String STAGE = "\u0641\u0631\u0635\u0629 \u0645\u0639\u0631\u0648\u0636\u0629\u060c \u0644\u0633\u0647 \u0645\u0627 \u0627\u062a\u0648\u0627\u0635\u0644\u0646\u0627\u0634 \u0645\u0639 \u0635\u0627\u062d\u0628\u0647\u0627";

    /**
     * Each row: { sample id, tier, property type, area, rooms, size in m², price }.
     */
    static final String[][] listings = {
            {"SAMPLE-01", "اقتصادي", "شقة", "الجيزة (نموذج)", "2", "70", "0"},
            {"SAMPLE-02", "اقتصادي", "شقة", "مدينة نصر (نموذج)", "3", "95", "0"},
            {"SAMPLE-03", "متوسط", "شقة", "القاهرة الجديدة (نموذج)", "3", "120", "0"},
            {"SAMPLE-04", "متوسط", "دوبلكس", "6 أكتوبر (نموذج)", "4", "160", "0"},
            {"SAMPLE-05", "فوق المتوسط", "فيلا", "6 أكتوبر (نموذج)", "5", "260", "0"},
            {"SAMPLE-06", "فوق المتوسط", "شقة", "القاهرة الجديدة (نموذج)", "3", "140", "0"},
            {"SAMPLE-07", "فاخر", "فيلا", "القاهرة الجديدة (نموذج)", "6", "450", "0"},
            {"SAMPLE-08", "فاخر", "دور في فيلا", "الجيزة (نموذج)", "4", "220", "0"},
    };
}
