/*
 * Each nested interface groups one endpoint URL with the request parameter names it takes, so
 * callers read both from one place.
 */
package com.lee.sign.utils;

/**
 * Endpoint URLs and their request parameter names. Message, feedback, status and version endpoints
 * share BASIC_URL; joke endpoints use JOKE_LIST_PERFIX. The system properties sign.host and
 * joke.host (host[:port]) move the two hosts.
 */
public class UrlAddress {
	/**
	 * The host properties are read once, when the class initialises, so they must be set before
	 * any constant here is first used; otherwise the defaults apply.
	 */
	private static final String BASIC_URL = "http://" + System.getProperty("sign.host", "203.0.113.10") + "/app/sign/";
	public static final String JOKE_LIST_PERFIX = "http://" + System.getProperty("joke.host", "joke-api.example") + "/joke/";
	/**
	 * The avatar and image paths are built on the sign host. ShareUtils prefixes relative image
	 * paths with IMAGE_PREFIX.
	 */
	public static final String AVATER_PERFIX = BASIC_URL + "touxiang/";
	public static final String IMAGE_PREFIX = BASIC_URL + "pic/";

	public interface MessageList {
		public static final String MESSAGE_LIST_URL = BASIC_URL
				+ "message_list.php";
		public static final String PARAM_PAGE_SIZE = "page_size";
		public static final String PARAM_REQUEST_NEW = "request_new";
		public static final String PARAM_MESSAGE_ID = "message_id";
	}

	/**
	 * Joke lists page by page number, while message lists use page_size with a message_id anchor
	 * and request_new.
	 */
	public interface JokeList {
		public static final String JOKE_LIST_URL = JOKE_LIST_PERFIX
				+ "joke_list.php";
		public static final String PARAM_PAGE_SIZE = "page_size";
		public static final String PARAM_PAGE = "page";
	}

	public interface FeedBack {
		public static final String FEEDBACK_URL = BASIC_URL
				+ "feedback.php";
		public static final String PARAM_CONTENT = "content";
		public static final String PARAM_TIME = "time";
	}

	public interface HotMessageList {
		public static final String HOT_MESSAGE_LIST_URL = BASIC_URL
				+ "hot_message_list.php";
		public static final String PARAM_PAGE_SIZE = "page_size";
		public static final String PARAM_MESSAGE_ID = "message_id";
	}

	public interface GetStatus {
		public static final String MESSAGE_STATUS_LIST_URL = BASIC_URL
				+ "get_status.php";
		public static final String PARAM_PAGE_SIZE = "page_size";
		public static final String PARAM_MESSAGE_ID = "message_id";
	}

	public interface MessageStatus {
		public static final String MESSAGE_STATUS_URL = BASIC_URL
				+ "update_status.php";
		public static final String PARAM_TYPE = "type";
		public static final String PARAM_MESSAGE_ID = "message_id";
	}

	/**
	 * Uses the same script name as MessageStatus, but on the joke host and keyed by joke_id.
	 */
	public interface JokeStatus {
		public static final String JOKE_STATUS_URL = JOKE_LIST_PERFIX
				+ "update_status.php";
		public static final String PARAM_TYPE = "type";
		public static final String PARAM_JOKE_ID = "joke_id";
	}

	public interface CheckVersion {
		public static final String CHECK_VERSION_URL = BASIC_URL
				+ "checkVersion.php";
		public static final String PARAM_VERSION = "version";
	}
}
