/*
 * Lazily created holder of account and address fields shared by activities through getInstance;
 * fields stay null until load_settings or the download fills them, and nothing here persists
 * across process restarts.
 */
package ru.brivevo.guklk;

public class appSettings {
        public String login;
        public String password;
        public String phone;
        public String address;
        public String lcode;
        public String en_cnt;
        public String en_kv;
        private static appSettings instance = null;
        
        appSettings(){ }
        
        public static appSettings getInstance() {
          if (instance == null) {
            instance = new appSettings();
          }
          return instance;
        }

}
