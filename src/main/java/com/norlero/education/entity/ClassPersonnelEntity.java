/*
 * Groups people by class. Each ListBean is one class, with its id, its name and three separate
 * lists for teachers, parents and students. The three person types carry the same five fields but
 * are distinct classes. Code that handles all of them must treat each list on its own or copy the
 * values across.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * The people of each class, by role.
 */
public class ClassPersonnelEntity {
    /**
     * Null when not supplied, since the field has no initial value. The same holds for the three
     * lists inside each class.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int class_id;
        private String class_name;
        private List<TeachersBean> teachers;
        private List<ParentsBean> parents;
        /**
         * The three lists are independent: a class may have any of them null or empty while the
         * others are filled.
         */
        private List<StudentsBean> students;

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public List<TeachersBean> getTeachers() {
            return teachers;
        }

        public List<ParentsBean> getParents() {
            return parents;
        }

        public List<StudentsBean> getStudents() {
            return students;
        }

        /**
         * is_select is 1 for someone already in the group being edited.
         */
        public static class TeachersBean {
            private int uid;
            private int role;
            private String name;
            /**
             * Defaults to 0 when not supplied, like every int field here, so a 0 cannot be told
             * apart from a missing value.
             */
            private int talk_group_join_id;
            private int is_select;

            public int getUid() {
                return uid;
            }

            public int getRole() {
                return role;
            }

            public String getName() {
                return name;
            }

            public int getTalk_group_join_id() {
                return talk_group_join_id;
            }

            public int getIs_select() {
                return is_select;
            }
        }

        /**
         * is_select is 1 for someone already in the group being edited.
         */
        public static class ParentsBean {
            /**
             * Same fields and the same rules as TeachersBean.
             */
            private int uid;
            private int role;
            private String name;
            private int talk_group_join_id;
            private int is_select;

            public int getUid() {
                return uid;
            }

            public int getRole() {
                return role;
            }

            public String getName() {
                return name;
            }

            public int getTalk_group_join_id() {
                return talk_group_join_id;
            }

            public int getIs_select() {
                return is_select;
            }
        }

        /**
         * is_select is 1 for someone already in the group being edited.
         */
        public static class StudentsBean {
            /**
             * Same fields and the same rules as TeachersBean.
             */
            private int uid;
            private int role;
            private String name;
            private int talk_group_join_id;
            private int is_select;

            public int getUid() {
                return uid;
            }

            public int getRole() {
                return role;
            }

            public String getName() {
                return name;
            }

            public int getTalk_group_join_id() {
                return talk_group_join_id;
            }

            public int getIs_select() {
                return is_select;
            }
        }
    }
}
