package com.jalrevia.koing.Data;

/**
 * 구독 확인 요청에 대한 서버 응답
 */
public class Subscribe {
    /**
     * Keys of the server reply that have no field here are left out.
     */
    private String status;
    private String errorDetail;

    public String getStatus() { return status; }
    public String getErrorDetail() { return errorDetail; }
}
