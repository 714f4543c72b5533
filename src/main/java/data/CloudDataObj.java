package data;

/**
 * Data payload of a push message, read by Gson: a command (toDo), a promo link, new ad ids and a
 * notification to show the user.
 */
public class CloudDataObj {

	private String toDo;
	private String promoLink;
	private AdsUpdate adsUpdate;
	private UserNotification userNotification;

	public AdsUpdate getAdsUpdate() {
		return adsUpdate;
	}

	public String getPromoLink() {
		return promoLink;
	}

	public String getToDo() {
		return toDo;
	}

	public UserNotification getUserNotification() {
		return userNotification;
	}

	public static class UserNotification {

		private int notificId;
		private String senderName;
		private String text;

		public int getNotificId() {
			return notificId;
		}

		public String getSenderName() {
			return senderName;
		}

		public String getText() {
			return text;
		}
	}
}
