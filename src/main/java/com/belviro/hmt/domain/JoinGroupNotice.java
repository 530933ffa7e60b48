/*
 * Carries only the inherited GroupNotice fields; the subclass itself adds nothing.
 */
package com.belviro.hmt.domain;

public class JoinGroupNotice extends GroupNotice {

	private static final long serialVersionUID = 1L;

}
