package com.belviro.android.seller.entity.ApplyShop;

import com.belviro.android.mall.entity.MallBaseData;

import java.io.Serializable;

/**
 * 开店申请页的数据：本次申请的 uuid，重新提交时带上次填写的资质
 */
public class AppSellerData extends MallBaseData {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public static class ResInfo implements Serializable {
        private String uuid;
        private StoreAptitude storeAptitude;

        public String getUuid() {
            return uuid;
        }

        public StoreAptitude getStoreAptitude() {
            return storeAptitude;
        }
    }

    public static class StoreAptitude implements Serializable {
        private String storeName;
        private String connected;
        private String email;
        private String tel;
        private String tradeName;
        private String areaName;
        private String areaLayer;
        private String address;
        private String storeImage;
        private String businessImage;
        private String cardFrontImage;
        private String cardBackImage;
        private String cardSelfImage;

        public String getStoreName() {
            return storeName;
        }

        public String getConnected() {
            return connected;
        }

        public String getEmail() {
            return email;
        }

        public String getTel() {
            return tel;
        }

        public String getTradeName() {
            return tradeName;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaLayer() {
            return areaLayer;
        }

        public String getAddress() {
            return address;
        }

        public String getStoreImage() {
            return storeImage;
        }

        public String getBusinessImage() {
            return businessImage;
        }

        public String getCardFrontImage() {
            return cardFrontImage;
        }

        public String getCardBackImage() {
            return cardBackImage;
        }

        public String getCardSelfImage() {
            return cardSelfImage;
        }
    }
}
