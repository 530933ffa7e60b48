/*
 * Models a paged search response: a list of InfoEntity results, a total count and a Page of paging
 * state. toInfomationEntity converts it into the InformationEntity shape the news lists use. Each
 * result becomes an InfoItemObj1, with text, media and classification fields copied and the image
 * link and area name cut out of raw strings. Only the item list is carried over; total and page
 * are not.
 */
package com.belviro.android.news.entity.searchEntity;

import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoEntity {

    private List<InfoEntity> listResult;
    private int total;
    private Page page;

    public List<InfoEntity> getListResult() {
        return listResult;
    }

    public void setListResult(List<InfoEntity> listResult) {
        this.listResult = listResult;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * Non-static inner class holding the current page number, the next page number and whether
     * more pages follow.
     */
    public class Page{

        private int nextPage;
        private int currentPage;
        private boolean hasNext;

        public int getNextPage() {
            return nextPage;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }
    }
    public InformationEntity toInfomationEntity(){
        InformationEntity informationEntity = new InformationEntity();
        List<InfoItemObj1> list = new ArrayList<>();
        InfoItemObj1 infoItemObj1;
        // listResult must be non-null, or the loop throws NullPointerException before any item is
        // built.
        for(InfoEntity infoEntity:listResult){
            infoItemObj1 = new InfoItemObj1();
            // infoId must be a decimal integer string; anything else makes Integer.parseInt throw
            // NumberFormatException and aborts the whole conversion.
            infoItemObj1.setId(Integer.parseInt(infoEntity.getInfoId()));
            infoItemObj1.setTitle(infoEntity.getInfoTitle());
            infoItemObj1.setContent(infoEntity.getInfoContent());
            infoItemObj1.setViewType(infoEntity.getViewType());
            infoItemObj1.setVidloSrc(infoEntity.getVidloSrc());
            infoItemObj1.setVidloImgSrc(infoEntity.getVidloImgSrc());
            String infoPic = "";
            // The first picture entry must exist. The literal text "null" yields an empty link;
            // otherwise square brackets are stripped, so "[x.jpg]" becomes "x.jpg".
            if(!"null".equals(infoEntity.getInfoPic().get(0))){
                infoPic = infoEntity.getInfoPic().get(0).replace("[","").replace("]","");
            }
            infoItemObj1.setImageLink(infoPic);
            // The area name is the segment after the last colon, e.g. "A:B:C" gives "C"; a value
            // without a colon is used whole.
            String[] kqValue = infoEntity.getKqValue().split(":");
            infoItemObj1.setAreaName(kqValue[kqValue.length-1]);
            infoItemObj1.setFromToday(infoEntity.getPubDate());
            infoItemObj1.setChanelId(infoEntity.getChanelId());
            infoItemObj1.setListSrc(infoEntity.getListSrc());
            InfoItemObj1.ProObj proObj = infoItemObj1.new ProObj();
            proObj.setXiaoClassName(infoEntity.getSecondName());
            proObj.setThreeClass(infoEntity.getCateName());
            infoItemObj1.setPropObj(proObj);
            list.add(infoItemObj1);
        }
        informationEntity.setInfoList(list);
        return informationEntity;
    }
}
