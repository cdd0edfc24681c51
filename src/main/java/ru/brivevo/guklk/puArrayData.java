/*
 * Holds the meter list shared between screens in one lazily created instance: the meters, the
 * selected index cur_pu, and the flags filled and error, which start as false and 1.
 */
package ru.brivevo.guklk;

import java.util.ArrayList;

public class puArrayData {
        public ArrayList<puData> ar_pu = new ArrayList<puData>();
        public int cur_pu;
        public boolean filled = false;
        public int error = 1;
        private static puArrayData instance = null;

        puArrayData(){ }

        public static puArrayData getInstance() {
          if (instance == null) {
            instance = new puArrayData();
          }
          return instance;
        }

}
