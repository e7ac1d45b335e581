/*
 * Turns each finished HTTP request reported by the networking layer into a monitoring report.
 * monitorApiOk and monitorApiError cast the request info to HttpRequestInfo and hand off to
 * reportSuccess or reportError. Those methods build a JSONObject with remote IP, CDN retry indexes
 * and timing, where addTimingInfo first calls addNetworkStats. They then pass it, with start and
 * end time, URL, API name and a status code, to the IMonitorService found through ServiceManager.
 * The wrapped context stored at construction feeds every AppConfig lookup, and download requests
 * are reported only when their log-type switches are on.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.connectionclass.CdnConnectionClassManager;
import com.bytedance.frameworks.baselib.network.connectionclass.ConnectionClassManager;
import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttnet.HttpClient;
import com.bytedance.ttnet.config.AppConfig;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.http.RequestContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiMonitorHook implements NetworkParams.MonitorProcessHook<HttpRequestInfo> {

    /**
     * Shared by every PatchProxy.proxy call in this class; each method returns at once, skipping
     * all of its own work, when that call yields a non-null result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;


    public ApiMonitorHook(Context context) {
        // The context is wrapped for the "jaldalix.plugin.common" plugin before it is stored. This
        // stored context is the one AppConfig receives in addNetworkStats and reportError.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        this.context = ZeusTransformUtils.wrapperContext(context, "jaldalix.plugin.common");
    }

    @Override
    public void monitorApiError(long startTime, long endTime, String url, String apiName, BaseHttpRequestInfo info, Throwable ex) {
        if (PatchProxy.proxy(new Object[] { new Long(startTime), new Long(endTime), url, apiName, info, ex }, this, changeQuickRedirect, false, "3be66772255733deb1d849da170b93d8") != null) {
            return;
        }
        // The cast result may be null, and reportError accepts a null info by skipping the IP,
        // index and timing steps.
        reportError(startTime, endTime, url, apiName, (HttpRequestInfo) ZeusTransformUtils.preCheckCast(info, HttpRequestInfo.class, "jaldalix.plugin.common"), ex);
    }

    @Override
    public void monitorApiOk(long startTime, long endTime, String url, String apiName, BaseHttpRequestInfo info) {
        if (PatchProxy.proxy(new Object[] { new Long(startTime), new Long(endTime), url, apiName, info }, this, changeQuickRedirect, false, "de20affe27195a535f0d33518fd5e44e") != null) {
            return;
        }
        reportSuccess(startTime, endTime, url, apiName, (HttpRequestInfo) ZeusTransformUtils.preCheckCast(info, HttpRequestInfo.class, "jaldalix.plugin.common"));
    }

    /**
     * Records bandwidth quality from both connection-class managers plus the Chromium-open flag;
     * cronet_plugin_install and cronet_crash are always written as false. A null object is
     * ignored, and a Throwable partway through keeps the keys already put.
     */
    private void addNetworkStats(JSONObject value) {
        if (PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, "3edce8a1ea3b75c3b737829590e36872") != null) {
            return;
        }
        if (value == null) {
            return;
        }
        try {
            value.put("nt_band_width", ConnectionClassManager.getInstance().getCurrentBandwidthQuality());
            value.put("cdn_nt_band_width", CdnConnectionClassManager.getInstance().getCurrentBandwidthQuality());
            boolean chromiumHasOpened = AppConfig.getInstance(context).isChromiumOpen();
            value.put("cronet_open", chromiumHasOpened);
            value.put("cronet_plugin_install", false);
            value.put("cronet_crash", false);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless both arguments are non-null; network stats are added first, so a
     * JSONException in the timing keys still leaves them in place.
     */
    private void addTimingInfo(HttpRequestInfo info, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[] { info, jsonObject }, this, changeQuickRedirect, false, "85199bd2ecc8b44a6ea23f344fce914c") != null) {
            return;
        }
        if (info != null && jsonObject != null) {
            addNetworkStats(jsonObject);
            try {
                jsonObject.put("appLevelRequestStart", info.appLevelRequestStart);
                jsonObject.put("beforeAllInterceptors", info.beforeAllInterceptors);
                jsonObject.put("requestStart", info.requestStart);
                jsonObject.put("responseBack", info.responseBack);
                jsonObject.put("completeReadResponse", info.completeReadResponse);
                jsonObject.put("requestEnd", info.requestEnd);
                jsonObject.put("recycleCount", info.recycleCount);
                // Per-phase timings, byte counts, socket reuse, remote IP and request log are
                // written only for client type 0; other types get only the phase markers, recycle
                // count, extraInfo and download flag.
                if (info.httpClientType == 0) {
                    jsonObject.put("timing_dns", info.dnsTime); //dns耗时
                    jsonObject.put("timing_connect", info.connectTime); //socketConnect耗时
                    jsonObject.put("timing_ssl", info.sslTime); //sslConnect耗时
                    jsonObject.put("timing_send", info.sendTime); //数据发送耗时
                    jsonObject.put("timing_waiting", info.ttfbMs); //等待服务器返回时间
                    jsonObject.put("timing_receive", info.receiveTime); //数据接受耗时
                    jsonObject.put("timing_total", info.totalTime); //总耗时
                    jsonObject.put("timing_isSocketReused", info.isSocketReused);
                    jsonObject.put("timing_totalSendBytes", info.sentByteCount);
                    jsonObject.put("timing_totalReceivedBytes", info.receivedByteCount);
                    jsonObject.put("timing_remoteIP", info.remoteIp);
                    jsonObject.put("request_log", info.requestLog);
                }
                if (info.extraInfo != null) {
                    jsonObject.put("req_info", info.extraInfo);
                }
                jsonObject.put("download", info.downloadFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and sends the error report; the whole body sits in a catch-all, so no failure here,
     * including a missing monitor service, reaches the networking layer.
     */
    public void reportError(long startTime, long endTime, String url, String apiName, HttpRequestInfo info, Throwable ex) {
        if (PatchProxy.proxy(new Object[] { new Long(startTime), new Long(endTime), url, apiName, info, ex }, this, changeQuickRedirect, false, "014f0ba87ae0c353ced12437a4ea49c2") != null) {
            return;
        }
        try {
            String[] ips = new String[1];
            // ips is a one-slot out parameter that the checker may fill with the server IP while
            // it maps the exception to a status code.
            int httpCode = HttpExceptionChecker.checkHttpRequestException(ex, ips);
            JSONObject resultObj = new JSONObject();
            if (ex != null && !StringUtils.isEmpty(ex.getClass().getName())) {
                resultObj.put("ex_name", ex.getClass().getName());
                // Only when the checker returns 1 are the full stack text and any Cronet init
                // message attached; other codes keep just ex_name.
                if (httpCode == 1) {
                    String exStack = null;
                    PrintWriter writer = null;
                    // Prints ex, its cause and that cause's cause, at most three levels, into one
                    // string; deeper causes are dropped.
                    try {
                        StringWriter stringWriter = new StringWriter();
                        writer = new PrintWriter(stringWriter);
                        ex.printStackTrace(writer);
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            cause.printStackTrace(writer);
                            Throwable cause1 = cause.getCause();
                            if (cause1 != null) {
                                cause1.printStackTrace(writer);
                            }
                        }
                        exStack = stringWriter.toString();
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    } finally {
                        // Closing in finally releases the writer even when printing a stack trace
                        // throws.
                        if (writer != null) {
                            writer.close();
                        }
                    }
                    if (!StringUtils.isEmpty(exStack)) {
                        resultObj.put("ex_message", exStack);
                    }
                    String cronetInitExMsg = HttpClient.getCronetExceptionMessage();
                    if (!StringUtils.isEmpty(cronetInitExMsg)) {
                        resultObj.put("cronet_init_ex_message", cronetInitExMsg);
                    }
                }
            }
            // Runs for every error, including a null ex, after the name and stack keys.
            ExceptionInfoHelper.putExceptionInfo(ex, resultObj);

            //ips为空，使用info中的remoteIp
            if (StringUtils.isEmpty(ips[0]) && info != null) {
                // Used only when the checker left the IP empty; index and httpIndex are added only
                // when positive, so cdn_request_num 0 leaves "index" out.
                ips[0] = info.remoteIp;
                if (info.reqContext != null) {
                    if (((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).cdn_request_num > 0) {
                        resultObj.put("index", ((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).cdn_request_num);
                    }
                    if (((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).https_to_http > 0) {
                        resultObj.put("httpIndex", ((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).https_to_http);
                    }
                }
            }
            addTimingInfo(info, resultObj);
            // Codes below 200 or from 400 up count as request errors for AppConfig, e.g. 1 or 404;
            // 200 to 399 do not.
            if (httpCode >= 400 /* 区分httpError和otherError */ || httpCode < 200) {
                if (context != null) {
                    AppConfig.getInstance(context).onRequestErr(url);
                }
            }
            // Downloads send each report only if its own switch is on, and the SLA report here is
            // gated by the "downloadFileSuccess" switch; other requests always send both reports
            // with the same JSON object.
            if (info != null && info.downloadFile) {
                if (((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).getLogTypeSwitch("downloadFileError")) {
                    ((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).monitorApiError(startTime, endTime, url, ips[0], apiName, httpCode, resultObj);
                }
                if (((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).getLogTypeSwitch("downloadFileSuccess")) {
                    ((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).monitorSLA(startTime, endTime, url, ips[0], apiName, httpCode, resultObj);
                }
            } else {
                ((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).monitorApiError(startTime, endTime, url, ips[0], apiName, httpCode, resultObj);
                ((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).monitorSLA(startTime, endTime, url, ips[0], apiName, httpCode, resultObj);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Mirrors reportError without exception details and always reports status 200 to the SLA
     * monitor.
     */
    public void reportSuccess(long startTime, long endTime, String url, String apiName, HttpRequestInfo info) {
        if (PatchProxy.proxy(new Object[] { new Long(startTime), new Long(endTime), url, apiName, info }, this, changeQuickRedirect, false, "234277f6d4890948f3308a3a3992807c") != null) {
            return;
        }
        try {
            String[] ips = new String[1];
            JSONObject json = new JSONObject();
            // url is dereferenced here, so a null url ends in the catch below with nothing
            // reported; the "&config_retry=b" marker adds log_config_retry 1.
            if (url.contains("&config_retry=b")) {
                json.put("log_config_retry", 1);
            }
            //ips为空，使用info中的remoteIp
            if (StringUtils.isEmpty(ips[0]) && info != null) {
                // ips[0] is always empty at this point, so the remote IP comes from info whenever
                // info is non-null.
                ips[0] = info.remoteIp;
                if (info.reqContext != null) {
                    if (((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).cdn_request_num > 0) {
                        json.put("index", ((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).cdn_request_num);
                    }
                    if (((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).https_to_http > 0) {
                        json.put("httpIndex", ((RequestContext) ZeusTransformUtils.preCheckCast(info.reqContext, RequestContext.class, "jaldalix.plugin.common")).https_to_http);
                    }
                }
            }
            addTimingInfo(info, json);
            // A download is reported only when the "downloadFileSuccess" switch is on; other
            // requests are always reported.
            if (info != null && info.downloadFile) {
                if (((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).getLogTypeSwitch("downloadFileSuccess")) {
                    ((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).monitorSLA(startTime, endTime, url, ips[0], apiName, HttpURLConnection.HTTP_OK, json);
                }
            } else {
                ((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class), IMonitorService.class, "jaldalix.plugin.common")).monitorSLA(startTime, endTime, url, ips[0], apiName, HttpURLConnection.HTTP_OK, json);
            }
            // The success tracker runs after the SLA report and only for a non-empty url with a
            // positive start time.
            if (!StringUtils.isEmpty(url) && startTime > 0L) {
                ApiSuccessTracker.onApiSuccess(url, apiName);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
