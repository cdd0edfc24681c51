package ru.brivevo.guklk;

/** One meter of the account, as the server's func=pu line gives it (see puSettingsActivity.parsePU). */
public class puData {
    /**
     * All fields are server text. The order of the fields below is the order parsePU reads them,
     * id first and cur_period seventeenth.
     */
    public String id;
    public String serial_num;
    public String locate;
    public String usluga;
    public String rem;
    public String date_beg;
    public String date_end;
    public String pfyear;
    public String pfmonth;
    public String pdate_input;
    public String pdata;
    public String tfyear;
    public String tfmonth;
    public String tdate_input;
    public String tdata;
    public String cur_year;
    public String cur_period;
}
