package com.belviro.android.hmt.entity;

/**
 * 商圈提醒数量（EXHIBATION_HOST/phone/tipsBadge/getNewest.do）的返回：展会、专题、商圈三项各自的新消息数，
 * 没有新消息的项为 null
 */
public class ExhibitionRoot {
	private ResInfo resInfo;

	public ResInfo getResInfo() {
		return resInfo;
	}

	public static class ResInfo {
		private TipsBadge exhibitionTipsBadge;
		private TipsBadge subjectTipsBadge;
		private TipsBadge circleTipsBadge;

		public TipsBadge getExhibitionTipsBadge() {
			return exhibitionTipsBadge;
		}

		public TipsBadge getSubjectTipsBadge() {
			return subjectTipsBadge;
		}

		public TipsBadge getCircleTipsBadge() {
			return circleTipsBadge;
		}
	}

	public static class TipsBadge {
		private int count;

		public int getCount() {
			return count;
		}
	}
}
