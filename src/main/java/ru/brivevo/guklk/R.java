package ru.brivevo.guklk;

public final class R {
    public static final class anim {
        public static final int alpha=0x7f040000;
        public static final int left2right=0x7f040001;
        public static final int right2left=0x7f040002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black_color=0x7f060004;
        public static final int blue=0x7f060002;
        public static final int blue_color=0x7f060001;
        public static final int gray_color=0x7f060000;
        public static final int red_color=0x7f060005;
        public static final int silver_color=0x7f060003;
    }
    public static final class drawable {
        public static final int barcode_scanner=0x7f020000;
        public static final int doc=0x7f020001;
        public static final int ic_arrow_back_black_18dp=0x7f020002;
        public static final int ic_arrow_back_white_18dp=0x7f020003;
        public static final int ic_brightness_low_black_18dp=0x7f020004;
        public static final int ic_call_black_18dp=0x7f020005;
        public static final int ic_keyboard_black_18dp=0x7f020006;
        public static final int ic_keyboard_hide_black_18dp=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_menu_black_18dp=0x7f020009;
        public static final int ic_menu_white_18dp=0x7f02000a;
        public static final int kvart=0x7f02000b;
        public static final int pu_elect=0x7f02000c;
        public static final int pu_gvs=0x7f02000d;
        public static final int pu_hvs=0x7f02000e;
        public static final int sbol=0x7f02000f;
        public static final int site=0x7f020010;
        public static final int start=0x7f020011;
    }
    public static final class id {
        public static final int addres=0x7f080017;
        public static final int adres=0x7f08000b;
        public static final int area_kv=0x7f080010;
        public static final int area_odi=0x7f08000d;
        public static final int cameraPreview=0x7f080039;
        public static final int e_login=0x7f08003f;
        public static final int e_password=0x7f080042;
        public static final int e_phone=0x7f080044;
        public static final int icon_sppu=0x7f08003b;
        public static final int jek=0x7f08000f;
        public static final int label=0x7f08003d;
        public static final int label_sppu=0x7f08003c;
        public static final int list=0x7f080038;
        public static final int mail_tel=0x7f080014;
        public static final int mail_text=0x7f080015;
        public static final int mlayout=0x7f080007;
        public static final int ob_area=0x7f08000c;
        public static final int puNPViewBut=0x7f080037;
        public static final int pupageNPlayer=0x7f08002e;
        public static final int pupageNumberPicker1=0x7f08002f;
        public static final int pupageNumberPicker2=0x7f080030;
        public static final int pupageNumberPicker3=0x7f080031;
        public static final int pupageNumberPicker4=0x7f080032;
        public static final int pupageNumberPicker5=0x7f080033;
        public static final int pupageNumberPicker6=0x7f080034;
        public static final int scanText=0x7f08003a;
        public static final int t_date_beg=0x7f080021;
        public static final int t_date_end=0x7f080022;
        public static final int t_locate=0x7f08001f;
        public static final int t_login=0x7f08003e;
        public static final int t_password=0x7f080041;
        public static final int t_pdata=0x7f08002a;
        public static final int t_pdate_input=0x7f080029;
        public static final int t_phone=0x7f080043;
        public static final int t_serial_num=0x7f08001d;
        public static final int t_tdata=0x7f08002d;
        public static final int t_tdate_input=0x7f08002c;
        public static final int t_usluga=0x7f08001c;
        public static final int table_house=0x7f080009;
        public static final int uk=0x7f08000e;
        public static final int webView=0x7f080011;
        public static final int widget131=0x7f080023;
        public static final int widget32=0x7f080000;
        public static final int widget33=0x7f080012;
        public static final int widget33_copy=0x7f080040;
        public static final int widget34=0x7f080013;
        public static final int widget35=0x7f080004;
        public static final int widget36=0x7f080001;
        public static final int widget37=0x7f080002;
        public static final int widget38=0x7f080003;
        public static final int widget39=0x7f080005;
        public static final int widget40=0x7f08000a;
        public static final int widget41=0x7f080006;
        public static final int widget42=0x7f080008;
        public static final int widget43=0x7f08001b;
        public static final int widget44=0x7f080016;
        public static final int widget45=0x7f08001e;
        public static final int widget46=0x7f080018;
        public static final int widget47=0x7f080019;
        public static final int widget48=0x7f08001a;
        public static final int widget49=0x7f080020;
        public static final int widget50=0x7f080025;
        public static final int widget51=0x7f08002b;
        public static final int widget52=0x7f080028;
        public static final int widget53=0x7f080026;
        public static final int widget54=0x7f080027;
        public static final int widget61=0x7f080035;
        public static final int widget62=0x7f080036;
        public static final int widget98=0x7f080024;
    }
    public static final class layout {
        public static final int about_uk=0x7f030000;
        public static final int docs=0x7f030001;
        public static final int house_page=0x7f030002;
        public static final int kv_pay=0x7f030003;
        public static final int mail=0x7f030004;
        public static final int main=0x7f030005;
        public static final int pu_page=0x7f030006;
        public static final int pu_settings=0x7f030007;
        public static final int qr_reader=0x7f030008;
        public static final int rowlayout=0x7f030009;
        public static final int settings=0x7f03000a;
    }
    public static final class string {
        public static final int aboutUK_t_disp=0x7f050020;
        public static final int aboutUK_tel_disp=0x7f050021;
        public static final int app_name=0x7f050000;
        public static final int doc_14=0x7f050030;
        public static final int doc_16_9=0x7f050032;
        public static final int doc_261=0x7f05002d;
        public static final int doc_27=0x7f05002f;
        public static final int doc_28_5=0x7f050033;
        public static final int doc_354=0x7f05002e;
        public static final int doc_73_14=0x7f050034;
        public static final int doc_80_20=0x7f050035;
        public static final int doc_80_22=0x7f050036;
        public static final int doc_80_24=0x7f050037;
        public static final int doc_85_16=0x7f050038;
        public static final int doc_85_19=0x7f050031;
        public static final int docs_jk=0x7f05002c;
        public static final int head_aboutUK=0x7f050009;
        public static final int head_docs=0x7f05002b;
        public static final int head_house_page=0x7f05000b;
        public static final int head_kv_pay=0x7f050006;
        public static final int head_mail=0x7f05000a;
        public static final int head_main=0x7f050004;
        public static final int head_pu_list=0x7f050008;
        public static final int head_pu_page=0x7f050007;
        public static final int head_settings=0x7f050005;
        public static final int house_str1=0x7f050025;
        public static final int house_str2=0x7f050026;
        public static final int house_str3=0x7f050027;
        public static final int house_str4=0x7f050028;
        public static final int house_str5=0x7f050029;
        public static final int house_str6=0x7f05002a;
        public static final int mail_send_btn=0x7f050024;
        public static final int mail_tel=0x7f050022;
        public static final int mail_text=0x7f050023;
        public static final int main_btn1=0x7f05000c;
        public static final int main_btn2=0x7f05000d;
        public static final int main_btn3=0x7f05000e;
        public static final int main_btn4=0x7f05000f;
        public static final int main_btnQR=0x7f050010;
        public static final int main_docs=0x7f050012;
        public static final int main_sbol=0x7f050011;
        public static final int main_site=0x7f050013;
        public static final int pu_page_npview_btn=0x7f05001b;
        public static final int pu_page_send_btn=0x7f05001c;
        public static final int pu_page_str1=0x7f050014;
        public static final int pu_page_str2=0x7f050015;
        public static final int pu_page_str3=0x7f050016;
        public static final int pu_page_str4=0x7f050017;
        public static final int pu_page_str5=0x7f050018;
        public static final int pu_page_tab_col1=0x7f050019;
        public static final int pu_page_tab_col2=0x7f05001a;
        public static final int scan_label=0x7f05003a;
        public static final int scan_process_label=0x7f050039;
        public static final int set_login=0x7f05001d;
        public static final int set_password=0x7f05001e;
        public static final int set_phone=0x7f05001f;
        public static final int title_docs=0x7f050003;
        public static final int title_pu_settings=0x7f050001;
        public static final int title_qr=0x7f050002;
    }
    public static final class style {
        public static final int CustomTheme=0x7f070000;
    }
}
