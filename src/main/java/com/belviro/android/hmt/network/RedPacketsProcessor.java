/*
 * Turns server answers about red packets into screen updates and local records. sendPacektsSucess
 * closes the packet-editing screens, builds one outgoing chat message from the sent packet, stores
 * it with its conversation entry through the shared DbManager, and pushes it to the open chat
 * screen and the message list. The other public methods route send, password-check, open and
 * receive results to the chat or packet screen held in that screen's static field, mostly posting
 * the screen calls through runOnUiThread. A public method does no screen work for a screen whose
 * field is null. The myChatMessage field is rebuilt by each sendPacektsSucess call and written by
 * setContent, so the two share state on one instance.
 */
package com.belviro.android.hmt.network;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.OpenRedpacketActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ReceieveRedPapperActivity;
import com.belviro.android.hmt.activity.RedpacketActivity;
import com.belviro.android.hmt.activity.SelectRedpacketActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.FanRedPackets;
import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.NormalRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RedPacketsProcessor {

    /**
     * Message built by the latest sendPacektsSucess call; setContent writes into it, so setContent
     * only works after the message has been created.
     */
    private MyChatMessage myChatMessage;
    private int REDPAPPER = 2;
    /**
     * Database handle taken once, when the processor is created; both send branches save through
     * it.
     */
    private DbManager dm = Dbutils.getInstance().getDM();

    /**
     * ParseException comes from parsing the packet's time string below; it escapes before anything
     * is saved, but after the packet screens have already been told to finish.
     */
    public void sendPacektsSucess(RedPackets redPackets, Integer netId) throws ParseException {
        // Both packet screens are finished first, each on its own UI thread, whatever happens to
        // the message afterwards.
        if (SelectRedpacketActivity.selectRedpacketActivity != null) {
            SelectRedpacketActivity.selectRedpacketActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SelectRedpacketActivity.selectRedpacketActivity.finish();
                }
            });
        }

        if (RedpacketActivity.redpacketActivity != null) {
            RedpacketActivity.redpacketActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RedpacketActivity.redpacketActivity.hideLoading();
                    RedpacketActivity.redpacketActivity.finish();
                }
            });
        }

        // A fresh random UUID identifies the local message; the packet's server id is kept
        // separately in RedPapper_id.
        UUID uuid = UUID.randomUUID();
        myChatMessage = new MyChatMessage();
        myChatMessage.setUuid(uuid.toString());
        myChatMessage.setRedPapper_id(redPackets.getId());
        myChatMessage.setDate(TimeUtils.parseAllDateTime(redPackets.getTime()));
        myChatMessage.setPacketsType(redPackets.getPackettype());
        // The message is marked as sent by this user and as a red-packet message; its status
        // starts as not read and is raised to read only when the matching chat screen is open.
        myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
        myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
        myChatMessage.setMarkName(redPackets.getFriendMarkName());
        myChatMessage.setFriendname(redPackets.getFriendname());
        myChatMessage.setNetId(netId);
        // The message text depends on the packet subclass.
        setContent(redPackets);
        PrivateMessageEntity privateMessageEntity;
        GroupMessageEntity groupMessageEntity;
        // SELF_SEND means a private packet to one friend and the two group send types take the
        // else branch; any other send type builds the message but stores and shows nothing.
        if (redPackets.getSendtype() == EnumSendtype.SELF_SEND) {
            myChatMessage.setFriendname(redPackets.getFriendname());
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_PRIVATE);
            myChatMessage.setPosition(redPackets.getPosition());
            myChatMessage.setHeadPic(redPackets.getFriendHeadPic());

            // Two records come from the same message: the chat line itself and the conversation
            // entry it belongs to.
            PrivateChatRedPackets privateChatRedPackets = ChatUtils.getPrivateChatRedpackets(myChatMessage);
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);


            // The private records are saved and shown only when the private chat screen is open
            // and it either shows the packet's user or the packet's user is the logged-in user;
            // otherwise nothing is stored at all.
            if (PrivateChatActivity.mPrivateActivity != null && (PrivateChatActivity.mPrivateActivity.friendName.equals(redPackets.getUsername())
                    || redPackets.getUsername().equals(MyApplication.instance.hmtUser.getUserid()))) {
                if (PrivateChatActivity.mPrivateActivity != null) {
                    // The packet is seen at once on the open screen, so it is stored as read
                    // before the screen adds it.
                    privateChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
                    PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatRedPackets);
                }
                // The conversation entry is saved before the message line; a DbException is
                // printed and the method still goes on to update the message list.
                try {
                    dm.saveOrUpdate(privateChatEntity);
                    dm.saveOrUpdate(privateChatRedPackets);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The message list gets a summary built from the saved packet record, if the
                // fragment exists.
                privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatRedPackets, 1);
                if (MessageFragment.instance != null) {
                    MessageFragment.instance.updateChat(privateMessageEntity, 0);
                }
            }
        } else if (redPackets.getSendtype() == EnumSendtype.GROUP_SEND || redPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND) {
            // The group id is the packet's group mark, the same value the open group screen is
            // matched against below.
            myChatMessage.setGroupName(redPackets.getGroupName());
            myChatMessage.setGroupId(redPackets.getGroupmark());
            // GROUP_SEND and CUSTOM_GROUP_SEND differ only in the message type stored.
            if (redPackets.getSendtype() == EnumSendtype.GROUP_SEND) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            } else if (redPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND) {
                myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            }
            setContent(redPackets);
            GroupChatRedPackets groupChatRedPackets = ChatUtils.getGroupChatRedpackets(myChatMessage);
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);


            // Unlike the private branch, group records are saved whether or not a group screen is
            // open; only the read status and the screen update depend on the open screen showing
            // this group.
            if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(redPackets.getGroupmark()) && GroupChatActivity.mGroupChatActivity != null) {
                groupChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
                GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatRedPackets);
            }
            // A DbException is printed and the message list is still updated.
            try {
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatRedPackets);
            } catch (DbException e) {
                e.printStackTrace();
            }
            groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatRedPackets, 1);
            if (MessageFragment.instance != null) {
                MessageFragment.instance.updateChat(groupMessageEntity, 0);
            }
        }
    }

    /**
     * Normal and lucky packets carry their remark as message text, fan and password packets get
     * empty text, and any other subclass leaves the text as it was.
     */
    private void setContent(RedPackets redPackets) {
        if (redPackets instanceof NormalRedPackets) {
            myChatMessage.setContend(redPackets.getRemark());
        } else if (redPackets instanceof FanRedPackets) {
            myChatMessage.setContend("");
        } else if (redPackets instanceof LuckyRedPackets) {
            myChatMessage.setContend(redPackets.getRemark());
        } else if (redPackets instanceof PasswordRedPackets) {
            myChatMessage.setContend("");
        }
    }

    /**
     * Runs only while the send screen exists; on its UI thread the loading state is hidden before
     * a short toast is shown.
     */
    public void sendPacektsFailture(EnumRedPacektsResult result) {
        if (RedpacketActivity.redpacketActivity != null) {
            RedpacketActivity.redpacketActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RedpacketActivity.redpacketActivity.hideLoading();
                    String msg = null;
                    // Two results map to fixed texts; any other result is shown by its enum
                    // constant name.
                    if (result == EnumRedPacektsResult.NOT_ENOUGH_MONEY) {
                        msg = "余额不足";
                    } else if (result == EnumRedPacektsResult.NOT_AGENT) {
                        msg = "对方不是服务商";
                    }

                    if (msg != null) {
                        Toast.makeText(RedpacketActivity.redpacketActivity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RedpacketActivity.redpacketActivity, result.name(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Called after the payment password is accepted; nothing happens if the send screen is gone.
     */
    public void validatePasswordSucess() {
        if (RedpacketActivity.redpacketActivity != null) {
            // submit() closes the payment popup: on the UI thread, as the other answers do
            RedpacketActivity.redpacketActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RedpacketActivity.redpacketActivity.submit();
                }
            });
        }
    }

    /**
     * A rejected password hides the loading state and then shows the failure popup on the send
     * screen.
     */
    public void validatePasswordFailture() {
        if (RedpacketActivity.redpacketActivity != null) {
            RedpacketActivity.redpacketActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RedpacketActivity.redpacketActivity.hideLoading();
                    RedpacketActivity.redpacketActivity.pwdFailPup();
                }
            });
        }
    }

    /**
     * Routes an open-packet result by send type. Private and group packets are handled only while
     * their chat screen is open. Send types other than the three listed are ignored.
     */
    public void openPackets(RedPackets sourceRedPackets, EnumRedPacektsResult enumRedPacektsResult) {
        if (sourceRedPackets.getSendtype() == EnumSendtype.SELF_SEND) {
            // This null check is what lets the helper methods use the screen field without
            // checking it again.
            if (PrivateChatActivity.mPrivateActivity != null) {
                openPrivateRedPackets(sourceRedPackets, enumRedPacektsResult);
            }
        } else if (sourceRedPackets.getSendtype() == EnumSendtype.GROUP_SEND || sourceRedPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND) {
            if (GroupChatActivity.mGroupChatActivity != null) {
                openGroupRedPackets(sourceRedPackets, enumRedPacektsResult);
            }
        }
    }

    /**
     * Three results mean the packet can no longer be opened: already received, timed out or used
     * up. These go to the receive-details screen with the result name and the packet; every other
     * result goes to the open screen instead.
     */
    private void openPrivateRedPackets(final RedPackets sourceRedPackets, EnumRedPacektsResult enumRedPacektsResult) {
        // The open-screen intent is built up front but only started in the else branch.
        final Intent intent = new Intent(PrivateChatActivity.mPrivateActivity, OpenRedpacketActivity.class);
        // For example, PACKETS_HAS_TIMEOUT closes the chat screen's popup and starts
        // ReceieveRedPapperActivity with result set to that constant's name.
        if (EnumRedPacektsResult.PACKETS_HAS_RECEIVED == enumRedPacektsResult || EnumRedPacektsResult.PACKETS_HAS_TIMEOUT == enumRedPacektsResult || EnumRedPacektsResult.PACKETS_HAS_OVER == enumRedPacektsResult) {
            final Intent intent1 = new Intent(PrivateChatActivity.mPrivateActivity, ReceieveRedPapperActivity.class);
            intent1.putExtra("result", enumRedPacektsResult.name());
            intent1.putExtra("redPackets", sourceRedPackets);

            // Closing the popup, starting the screen and hiding the progress dialog are screen
            // calls, so they are posted to the chat screen's UI thread; the intent is final so the
            // Runnable can capture it.
            PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrivateChatActivity.mPrivateActivity.closePop();
                    PrivateChatActivity.mPrivateActivity.startActivity(intent1);
                    PrivateChatActivity.mPrivateActivity.sfProgrssDialog.hideCustomProgressDialog();
                }
            });
        } else {
            // Only password and fan packets get a pageType extra; other packet types send the open
            // screen just the packet.
            if (sourceRedPackets.getPackettype().equals(EnumPacketsType.RED_PACKETS_PASSWORD)) {
                intent.putExtra("pageType", EnumPacketsType.RED_PACKETS_PASSWORD.name());
            } else if (sourceRedPackets.getPackettype().equals(EnumPacketsType.RED_PACKETS_FOR_FAN)) {
                intent.putExtra("pageType", EnumPacketsType.RED_PACKETS_FOR_FAN.name());
            }
            intent.putExtra("redPacket", sourceRedPackets);
            PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrivateChatActivity.mPrivateActivity.startActivity(intent);
                    PrivateChatActivity.mPrivateActivity.sfProgrssDialog.hideCustomProgressDialog();
                }
            });
        }

    }

    /**
     * Same routing as the private helper, but every screen call goes to the group chat screen.
     */
    private void openGroupRedPackets(final RedPackets sourceRedPackets, EnumRedPacektsResult enumRedPacektsResult) {
        final Intent intent = new Intent(GroupChatActivity.mGroupChatActivity, OpenRedpacketActivity.class);
        // Received, timed out and used-up packets again go to the receive-details screen rather
        // than the open screen.
        if (EnumRedPacektsResult.PACKETS_HAS_RECEIVED == enumRedPacektsResult || EnumRedPacektsResult.PACKETS_HAS_TIMEOUT == enumRedPacektsResult || EnumRedPacektsResult.PACKETS_HAS_OVER == enumRedPacektsResult) {
            final Intent intent1 = new Intent(GroupChatActivity.mGroupChatActivity, ReceieveRedPapperActivity.class);
            intent1.putExtra("result", enumRedPacektsResult.name());
            intent1.putExtra("redPackets", sourceRedPackets);

            GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroupChatActivity.mGroupChatActivity.closePop();
                    GroupChatActivity.mGroupChatActivity.startActivity(intent1);
                    GroupChatActivity.mGroupChatActivity.sfProgrssDialog.hideCustomProgressDialog();
                }
            });
        } else {
            // As in the private case, pageType is set only for password and fan packets.
            if (sourceRedPackets.getPackettype().equals(EnumPacketsType.RED_PACKETS_PASSWORD)) {
                intent.putExtra("pageType", EnumPacketsType.RED_PACKETS_PASSWORD.name());
            } else if (sourceRedPackets.getPackettype().equals(EnumPacketsType.RED_PACKETS_FOR_FAN)) {
                intent.putExtra("pageType", EnumPacketsType.RED_PACKETS_FOR_FAN.name());
            }
            intent.putExtra("redPacket", sourceRedPackets);
            GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroupChatActivity.mGroupChatActivity.startActivity(intent);
                    GroupChatActivity.mGroupChatActivity.sfProgrssDialog.hideCustomProgressDialog();
                }
            });

        }
    }

    /**
     * A received packet is reported, with its amount, to the chat screen that matches its send
     * type; if that chat screen is closed, nothing happens.
     */
    public void receivePacektsSucess(final RedPackets soruceRedPackets, final Double money) {
        Log.e("sdas", "asdasda");
        if (soruceRedPackets.getSendtype() == EnumSendtype.SELF_SEND) {
            if (PrivateChatActivity.mPrivateActivity != null) {
                PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PrivateChatActivity.mPrivateActivity.openRedPaperSuccess(soruceRedPackets, money, PrivateChatActivity.mPrivateActivity);
                        // The open screen is checked when the Runnable runs rather than when it is
                        // posted, since it may have finished by then.
                        if (OpenRedpacketActivity.openRedpacketActivity != null) {
                            OpenRedpacketActivity.openRedpacketActivity.finish();
                        }
                    }
                });
            }
        } else if (soruceRedPackets.getSendtype() == EnumSendtype.GROUP_SEND || soruceRedPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND) {
            if (GroupChatActivity.mGroupChatActivity != null) {
                GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GroupChatActivity.mGroupChatActivity.openRedPaperSuccess(soruceRedPackets, money, GroupChatActivity.mGroupChatActivity);
                        if (OpenRedpacketActivity.openRedpacketActivity != null) {
                            OpenRedpacketActivity.openRedpacketActivity.finish();
                        }
                    }
                });
            }
        }
    }


    /**
     * Failure goes to the same chat screen as success, but the open screen is left in place.
     */
    public void receivePacektsFailture(final RedPackets soruceRedPackets, final EnumRedPacektsResult result) {
        Log.e("领取红包失败", result.name());
        if (soruceRedPackets.getSendtype() == EnumSendtype.SELF_SEND) {
            if (PrivateChatActivity.mPrivateActivity != null) {
                PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PrivateChatActivity.mPrivateActivity.openRedPaperFailure(soruceRedPackets, result, PrivateChatActivity.mPrivateActivity);
                    }
                });
            }
        } else if (soruceRedPackets.getSendtype() == EnumSendtype.GROUP_SEND || soruceRedPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND) {
            if (GroupChatActivity.mGroupChatActivity != null) {
                GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GroupChatActivity.mGroupChatActivity.openRedPaperFailure(soruceRedPackets, result, GroupChatActivity.mGroupChatActivity);
                    }
                });
            }
        }
    }

}
