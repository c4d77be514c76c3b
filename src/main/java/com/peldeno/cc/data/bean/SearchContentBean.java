package com.peldeno.cc.data.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One search result row. The type is its row type in the search adapters: 2 group, 3 department,
 * 4 collected item, 5 user, 6 first-level department. A contact result (user, group, department)
 * is described by its Contract, a collected item by its Collect.
 */
public class SearchContentBean implements MultiItemEntity {

    private int type;
    private Contract contract;
    private Collect collect;

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The shown name of the result, which is its contract's description.
     */
    public String getName() {
        return contract == null ? null : contract.getDes();
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public Collect getCollect() {
        return collect;
    }

    /**
     * A user, group or department found: its avatar url, its name (the path name for a
     * department), the user's department and its id.
     */
    public static class Contract {
        private String img;
        private String des;
        private String dept;
        private int id;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getDept() {
            return dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * A collected item found: its picture, its text and where it was collected from.
     */
    public static class Collect {
        private String img;
        private String des;
        private String form;

        public String getImg() {
            return img;
        }

        public String getDes() {
            return des;
        }

        public String getForm() {
            return form;
        }
    }
}
