/*
 * Builds the body of a template SMS request. The outer object only wraps a nested entity holding
 * the app id, template parameters, template id and recipient.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 云之讯模板短信请求体: {"templateSMS":{"appId":..,"param":..,"templateId":..,"to":..}}
 */
public class TemplateSMS {

    private TemplateSMSEntity templateSMS;

    public TemplateSMS(String appId, String param, String templateId, String to) {
        // All four values go straight into the nested entity, which has no getters.
        this.templateSMS = new TemplateSMSEntity(appId, param, templateId, to);
    }

    public static class TemplateSMSEntity {

        private String appId;
        private String param;//模板参数, 多个参数用逗号分隔
        private String templateId;
        private String to;//接收号码

        public TemplateSMSEntity(String appId, String param, String templateId, String to) {
            this.appId = appId;
            this.param = param;
            this.templateId = templateId;
            this.to = to;
        }
    }
}
