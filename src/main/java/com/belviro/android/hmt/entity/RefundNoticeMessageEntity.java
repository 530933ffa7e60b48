/*
 * Persists a refund-notice message in the table RefundNoticeMessageEntity, adding a notice name to
 * BaseMessageEntity and defining value equality over id and that name.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="RefundNoticeMessageEntity")
public class RefundNoticeMessageEntity extends BaseMessageEntity {
	@Column(isId=true, name="id")
	private int id;
	
	@Column(name="refundNoticeName")
	private String refundNoticeName;
	 
	    public String getRefundNoticeName() {
			return refundNoticeName;
		}

		public void setRefundNoticeName(String refundNoticeName) {
			this.refundNoticeName = refundNoticeName;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			RefundNoticeMessageEntity that = (RefundNoticeMessageEntity) o;
			// Unlike PrivateMessageEntity, id takes part here, so two rows with the same name but
			// different ids stay distinct; null names match each other.
			return id == that.id && (refundNoticeName == null ? that.refundNoticeName == null
					: refundNoticeName.equals(that.refundNoticeName));
		}

		@Override
		public int hashCode() {
			return 31 * id + (refundNoticeName == null ? 0 : refundNoticeName.hashCode());
		}
}
