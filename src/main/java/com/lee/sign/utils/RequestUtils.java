/*
 * Sends each server request as a POST through afinal's FinalHttp and routes the outcome to one
 * RequestCompleteListener. Each instance is bound at construction to a Context, a listener and a
 * request code. The request code is passed back with every result and failure, so a listener
 * shared by several instances can tell which one answered. On success the response text goes to a
 * parser that is handed the listener; parse errors and network failures both arrive at
 * onRequestFailListener. The two status-update calls parse nothing and report only failures.
 */
package com.lee.sign.utils;

import android.content.Context;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.exception.SignException;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.parser.FeedBackParser;
import com.lee.sign.parser.JokeListParser;
import com.lee.sign.parser.MessageListParser;
import com.lee.sign.parser.MessageStatusParser;
import com.lee.sign.parser.VersionParser;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class RequestUtils {
    
    private static final String TAG = "RequestUtils";

    /**
     * This listener receives every failure from this instance and is passed to each parser along
     * with the response.
     */
    private RequestCompleteListener<BaseEntity> mListener;

    private Context mContext;
    
    /**
     * The request code is echoed unchanged to the parsers and to every onRequestFailListener call.
     */
    private int mWhichRequest;

    public RequestUtils(Context context, RequestCompleteListener<BaseEntity> listener, int whichRequest) {
        mListener = listener;
        mContext = context;
        mWhichRequest = whichRequest;
    }
    
    public void getMessageList(AjaxParams params) {
        // A new FinalHttp is created per call, so no client object is shared between requests.
        FinalHttp fh = new FinalHttp();
        String url = UrlAddress.MessageList.MESSAGE_LIST_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                MessageListParser messageListParser = new MessageListParser();
                try {
                    // The listener and request code are handed to the parser, so delivering the
                    // parsed result is left to it. This callback only maps the parser's exceptions
                    // to failures.
                    messageListParser.parseJson(mContext, mListener, t.toString(), mWhichRequest);
                } catch (SignException e) {
                    e.printStackTrace();
                    // Parse failures are reported with errorNo 0 and the exception's message,
                    // through the same callback as network failures.
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The listener is told of the failure before the base class handling runs.
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        // This is logged after post returns, as the URL, then "?", then the params' string form.
        // It is a readable trace of the request.
        LogUtils.i(TAG, "getMessageList() url-->" + url + "?" + params.toString());
    }

    public void updateMessageStatus(AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        String url = UrlAddress.MessageStatus.MESSAGE_STATUS_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // The response body is ignored, so a successful status update never reaches the
                // listener.
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network failures still reach the listener with the library's error number and
                // message.
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        LogUtils.i(TAG, "updateMessageStatus() url-->" + url + "?" + params.toString());
    }

    public void getMessageStatusList(AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        String url = UrlAddress.GetStatus.MESSAGE_STATUS_LIST_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                MessageStatusParser parser = new MessageStatusParser();
                try {
                    // This follows the same flow as getMessageList, with MessageStatusParser
                    // reading the body.
                    parser.parseJson(mContext, mListener, t.toString(), mWhichRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                } catch (SignException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        LogUtils.i(TAG, "getMessageStatusList() url-->" + url + "?" + params.toString());
    }
    
    public void feedBack(AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        String url = UrlAddress.FeedBack.FEEDBACK_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                FeedBackParser parser = new FeedBackParser();
                try {
                    // Feedback responses go through FeedBackParser, and its exceptions are mapped
                    // to failures exactly as above.
                    parser.parseJson(mContext, mListener, t.toString(), mWhichRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                } catch (SignException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        LogUtils.i(TAG, "feedBack() url-->" + url + "?" + params.toString());
    }
    
    public void checkVersion(AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        String url = UrlAddress.CheckVersion.CHECK_VERSION_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                VersionParser parser = new VersionParser();
                try {
                    // VersionParser reads the check-version response. A JSONException or
                    // SignException becomes a failure with errorNo 0.
                    parser.parseJson(mContext, mListener, t.toString(), mWhichRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                } catch (SignException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        LogUtils.i(TAG, "checkVersion() url-->" + url + "?" + params.toString());
    }
    
    public void getHotMessageList(AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        String url = UrlAddress.HotMessageList.HOT_MESSAGE_LIST_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                MessageListParser messageListParser = new MessageListParser();
                // The hot list reuses MessageListParser with setIsHot(true) called before
                // parseJson. That flag is the only difference from getMessageList.
                messageListParser.setIsHot(true);
                try {
                    messageListParser.parseJson(mContext, mListener, t.toString(), mWhichRequest);
                } catch (SignException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        LogUtils.i(TAG, "getHotMessageList() url-->" + url + "?" + params.toString());
    }
    
    /**
     * Get the joke list
     */
    public void getJokeList(AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        // The joke list follows the same post, parse and map-errors flow, using JokeListParser.
        String url = UrlAddress.JokeList.JOKE_LIST_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The raw response is logged before parsing, unlike in the other success handlers.
                LogUtils.i(TAG, "getJokeList()->" + t.toString());
                JokeListParser jokeListParser = new JokeListParser();
                try {
                    jokeListParser.parseJson(mContext, mListener, t.toString(), mWhichRequest);
                } catch (SignException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onRequestFailListener(e, 0, e.getMessage(), mWhichRequest);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        LogUtils.i(TAG, "getJokeList() url-->" + url + "?" + params.toString());
    }
    
    /**
     * Update joke status
     */
    public void updateJokeStatus(AjaxParams params) {
        FinalHttp fh = new FinalHttp();
        String url = UrlAddress.JokeStatus.JOKE_STATUS_URL;
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // As with updateMessageStatus, success is silent and only failures reach the
                // listener.
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mListener.onRequestFailListener(t, errorNo, strMsg, mWhichRequest);
                super.onFailure(t, errorNo, strMsg);
            }
        });
        LogUtils.i(TAG, "updateJokeStatus() url-->" + url + "?" + params.toString());
    }
}
