package com.lanbevia.common.exception;

/**
 * The app's checked error. It carries a code and, when the thrower gives one, a message.
 * A code alone leaves errorMessage null, so HttpClient retries it (it gives up at once only when
 * errorMessage is the code's own digits, as for HTTP status errors). getMessage() gives readable
 * text: the message, or the code's text when there is no message or the message is the code.
 */
public class POAException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code = -1;
	private String errorMessage;

	public POAException(int code) {
		this.code = code;
	}

	public POAException(int code, String errorMessage) {
		this.code = code;
		this.errorMessage = errorMessage;
	}

	public POAException(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String getMessage() {
		if (errorMessage == null || errorMessage.equals(code + "")) {
			return getCodeMessage(code);
		}
		return errorMessage;
	}

	/**
	 * 错误码对应的提示
	 */
	private static String getCodeMessage(int code) {
		switch (code) {
		case 3:
			return "网络连接失败，请检查网络";
		case 19:
			return "服务器地址错误或无法连接";
		case 20:
			return "服务器响应异常";
		case 24:
			return "数据解析失败";
		case 33:
			return "连接超时，请稍后重试";
		case 34:
			return "服务器内部错误";
		case 35:
			return "服务器地址不存在";
		default:
			return "服务器异常(" + code + ")";
		}
	}
}
