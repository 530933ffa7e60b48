/*
 * Persists a validation-notice message in the table ValidateNoticeMessageEntity, adding a notice
 * name to BaseMessageEntity, with equality and hashing built from id and that name.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ValidateNoticeMessageEntity")
public class ValidateNoticeMessageEntity extends BaseMessageEntity {
    @Column(isId = true, name = "id")
    private int id;

    @Column(name = "validateNoticeName")
    private String validateNoticeName;

    public String getValidateNoticeName() {
        return validateNoticeName;
    }

    public void setValidateNoticeName(String validateNoticeName) {
        this.validateNoticeName = validateNoticeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ValidateNoticeMessageEntity that = (ValidateNoticeMessageEntity) o;
        // Both id and validateNoticeName must match, and a null name equals only another null
        // name.
        return id == that.id && (validateNoticeName == null
                ? that.validateNoticeName == null : validateNoticeName.equals(that.validateNoticeName));
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as the other notice entities: id 2 with a null name gives 31 * 2 +
        // 0 = 62.
        return 31 * id + (validateNoticeName == null ? 0 : validateNoticeName.hashCode());
    }
}
