/*
 * Builds and sends the app's server requests, one public method per request type. Each method runs
 * its string inputs through MCrypt.encrypt and then bytesToHex, puts the results in a HashMap
 * under short coded keys, adds a command code plus the K0101 and V1001 entries, and posts the map
 * with jSONParser.getJSONFromUrl to settings.hostURL. The method returns the parsed JSONObject.
 * The only state the methods share is the settings and jsonParser fields. A new MCrypt is made on
 * each call. The last three methods are local helpers: a login check that reads a database row
 * count, a JSON syntax check, and a thousands-separator formatter.
 */
package com.quasarix.otoreport.library;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests fall into three groups by the key that carries the command code. C0001 is used for
 * login, OTP and logout. G0001 is used for price list and history reads. D0001 is used for top-up,
 * deposit, PIN, agent, transfer and message requests. A handler is chosen by the key together with
 * its value.
 */
public class UserFunctions {

    /**
     * Supplies the hostURL every request is posted to and the API_KEY sent under K0101 with each
     * request. It is package-visible and created per UserFunctions instance.
     */
    setting settings = new setting();
    /**
     * Assigned only in the constructor. Each request method calls its getJSONFromUrl once and
     * returns the result unchanged.
     */
    private jSONParser jsonParser;

    /**
     * Several of these values repeat, for example login_tag and topup_tag are both "1001", and
     * otp_tag and deposit_tag are both "1011". They still stay distinct because login goes under
     * C0001 and top-up under D0001. When adding a code, check it only against the tags of the same
     * group.
     */
    private static String login_tag = "1001";
    private static String otp_tag = "1011";
    private static String valotp_tag = "1101";
    private static String logout_tag = "1110";
    private static String market_tag = "P1001";
    private static String history_tag = "H1001";
    private static String topup_tag = "1001";
    private static String deposit_tag = "1011";
    private static String gantipin_tag = "1000";
    private static String daftar_tag = "0101";
    private static String pendaftaran_tag = "0111";
    private static String transfersaldo_tag = "1010";
    private static String KirimCSO_tag = "1101";
    private static String Kirimpesan_tag = "1100";

    /**
     * Nothing else is set up here, so a fresh instance can send any request at once. There is no
     * login or call order the class enforces itself.
     */
    public UserFunctions(){
        jsonParser = new jSONParser();
    }

    /**
     * function make Login Request
     * @param idmem
     * @param sender
     * */

    public JSONObject loginUser(String idmem, String sender, String regId, String deviceid, String model,String cid, String lac,String mcc,String mnc,String jenis){
        // Building Parameters
        String tag_string_req = login_tag;
        HashMap<String, String> params = new HashMap<String, String>();

        MCrypt mcrypt = new MCrypt();

        // The fields are encrypted one after another. If one call throws, nothing is sent and null
        // is returned, as for a host that can't be reached; so in every request below.
        try {
            // The login fields are encrypted with an empty second argument, unlike the later
            // transaction methods that pass regid. The jenis argument is not in this block.
            idmem = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            sender = mcrypt.bytesToHex(mcrypt.encrypt(sender,""));
            regId = mcrypt.bytesToHex(mcrypt.encrypt(regId,""));
            deviceid = mcrypt.bytesToHex(mcrypt.encrypt(deviceid,""));
            model = mcrypt.bytesToHex(mcrypt.encrypt(model,""));
            cid = mcrypt.bytesToHex(mcrypt.encrypt(cid,""));
            lac = mcrypt.bytesToHex(mcrypt.encrypt(lac,""));
            mcc = mcrypt.bytesToHex(mcrypt.encrypt(mcc,""));
            mnc = mcrypt.bytesToHex(mcrypt.encrypt(mnc,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The login request uses F-prefixed field keys. The OTP, logout and later requests use
        // bare four-digit keys instead, so a field's key depends on the request it appears in.
        params.put("C0001", tag_string_req);
        params.put("F1001", idmem);
        params.put("F1011", sender);
        params.put("F1101",regId);
        params.put("F0101", deviceid);
        params.put("F0111",model);
        params.put("F0110",cid);
        params.put("F1110",lac);
        params.put("F1100",mcc);
        params.put("F1010",mnc);
        // jenis is sent exactly as passed in, without encryption, unlike every other login field.
        params.put("F0010",jenis);
        // Each request in this class ends with these two entries: the API key from settings and a
        // fixed "2" under V1001.
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    public JSONObject memintaOTP(String idmem, String sender){
        // Building Parameters
        String tag_string_req = otp_tag;
        HashMap<String, String> params = new HashMap<String, String>();

        MCrypt mcrypt = new MCrypt();

        try {
            // Only the member id and sender are sent, both encrypted with an empty second
            // argument, under keys 1001 and 1011.
            idmem = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            sender = mcrypt.bytesToHex(mcrypt.encrypt(sender,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        params.put("C0001", tag_string_req);
        params.put("1001", idmem);
        params.put("1011", sender);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    public JSONObject validasiOTP(String idmem, String sender, String otp,String regid){
        // Building Parameters
        String tag_string_req = valotp_tag;
        HashMap<String, String> params = new HashMap<String, String>();

        MCrypt mcrypt = new MCrypt();

        try {
            // Three of the four inputs are encrypted here. regid is not, and goes out under key
            // 1100 exactly as given.
            idmem = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            sender = mcrypt.bytesToHex(mcrypt.encrypt(sender,""));
            otp = mcrypt.bytesToHex(mcrypt.encrypt(otp,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        params.put("C0001", tag_string_req);
        params.put("1001", idmem);
        params.put("1011", sender);
        params.put("1101",otp);
        params.put("1100",regid);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * This method builds the same map as validasiOTP, with sms in place of otp. The command value
     * under C0001 is the literal "0101" rather than a tag field.
     */
    public JSONObject validasiSMSOTP(String idmem, String sender, String sms,String regid){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();

        MCrypt mcrypt = new MCrypt();

        try {
            idmem = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            sender = mcrypt.bytesToHex(mcrypt.encrypt(sender,""));
            sms = mcrypt.bytesToHex(mcrypt.encrypt(sms,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        params.put("C0001", "0101");
        params.put("1001", idmem);
        params.put("1011", sender);
        params.put("1101",sms);
        params.put("1100",regid);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Logout Request
     * @param idmem
     * */
    public JSONObject logout(String idmem,String regid){
        // Building Parameters
        String tag_string_req = logout_tag;
        HashMap<String, String> params = new HashMap<String, String>();

        MCrypt mcrypt = new MCrypt();

        try {
            // In this request regid is encrypted with an empty second argument and sent under
            // 1011. In the G and D requests, by contrast, 1011 carries idmem encrypted with regid.
            idmem = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            regid = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        params.put("C0001", tag_string_req);
        params.put("1001", idmem);
        params.put("1011",regid);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);
        // return json
        return json;
    }

    /**
     * function to Market Request
     * @param idmem
     * @param regid
     * */
    public JSONObject memintaPriceList(String idmem,String regid){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        // These start as empty strings. If MCrypt throws, nothing is sent, neither these nor the
        // plain inputs.
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            // The member id is sent twice. idmemen is encrypted with an empty second argument, and
            // idmem2en is encrypted with regid as the second argument. regid itself is encrypted
            // with an empty second argument and goes under 1111. Each G and D request that has a
            // member id repeats this trio under the same three keys.
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // market_tag goes under G0001, so the price-list reads are told apart from the D-group
        // transactions that use the same 1001, 1011 and 1111 keys.
        params.put("G0001", market_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Market2 Request
     * @param idmem
     * @param regid
     * */
    public JSONObject memintaPriceList2(String idmem,String regid, String tujuan, String jenis){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";
        String tujuanen="";
        String jenisen="";

        MCrypt mcrypt = new MCrypt();

        try {
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            // The two filter values here are encrypted with an empty second argument, not with
            // regid as the member-linked trio and the D-group payloads are.
            tujuanen = mcrypt.bytesToHex(mcrypt.encrypt(tujuan,""));
            jenisen = mcrypt.bytesToHex(mcrypt.encrypt(jenis,""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        params.put("G0001", market_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1111",regiden);
        params.put("0110",tujuanen);
        params.put("0111",jenisen);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }


    /**
     * function to Histiris Request
     * @param idmem
     * @param regid
     * */
    public JSONObject memintaDataHistoris(String idmem,String regid, String kelompok, String start,String search1,String search2,String search3){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            // An empty filter is not encrypted and is sent as an empty string. For example, with
            // kelompok "A" and start "", key 1101 holds hex output while key 1110 holds "". The
            // check uses "".equals, so a null value is not treated as empty here and is passed on
            // to encrypt.
            if (!"".equals(kelompok)) kelompok = mcrypt.bytesToHex(mcrypt.encrypt(kelompok,regid));
            if (!"".equals(start)) start = mcrypt.bytesToHex(mcrypt.encrypt(start,regid));
            if (!"".equals(search1)) search1 = mcrypt.bytesToHex(mcrypt.encrypt(search1,regid));
            if (!"".equals(search2)) search2 = mcrypt.bytesToHex(mcrypt.encrypt(search2,regid));
            if (!"".equals(search3)) search3 = mcrypt.bytesToHex(mcrypt.encrypt(search3,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The three search values go under 0010, 0110 and 0100. The same key numbers carry other
        // fields in other requests, so they mean something only together with the G0001 code.
        params.put("G0001", history_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",kelompok);
        params.put("1110",start);
        params.put("0010", search1);
        params.put("0110",search2);
        params.put("0100",search3);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Topup Request
     * @param idmem
     * @param regid
     * */
    public JSONObject isiPulsa(String idmem,String regid,
                               String produk,String notujuan,String qty,String cc,String enduser){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));

            // Each top-up detail is encrypted with regid as the second argument. Only the trio
            // above uses the empty argument.
            produk = mcrypt.bytesToHex(mcrypt.encrypt(produk,regid));
            notujuan = mcrypt.bytesToHex(mcrypt.encrypt(notujuan,regid));
            qty = mcrypt.bytesToHex(mcrypt.encrypt(qty,regid));
            cc = mcrypt.bytesToHex(mcrypt.encrypt(cc,regid));
            enduser = mcrypt.bytesToHex(mcrypt.encrypt(enduser,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }



        // The top-up sends seven encrypted values plus regiden. qty and cc share the keys 0100 and
        // 0010 that the history request uses for search fields.
        params.put("D0001", topup_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",produk);
        params.put("0101",notujuan);
        params.put("0100", qty);
        params.put("0010",cc);
        params.put("1010",enduser);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Deposit Request
     * @param idmem
     * @param regid
     * */
    public JSONObject TiketDeposit(String idmem,String regid,String nominal){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            // Only the amount is added to the standard trio. It is passed as a string and sent
            // encrypted under 1101.
            nominal = mcrypt.bytesToHex(mcrypt.encrypt(nominal,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }



        params.put("D0001", deposit_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",nominal);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Ganti PIN Request
     * @param idmem
     * @param regid
     * */
    public JSONObject GantiPin(String idmem,String regid, String pinlama, String pinbaru, String ulangpinbaru){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            // The old PIN, new PIN and repeated new PIN are each encrypted with regid and sent
            // separately under 1101, 0111 and 0011. No comparison between the two new values is
            // made here.
            pinlama = mcrypt.bytesToHex(mcrypt.encrypt(pinlama,regid));
            pinbaru = mcrypt.bytesToHex(mcrypt.encrypt(pinbaru,regid));
            ulangpinbaru = mcrypt.bytesToHex(mcrypt.encrypt(ulangpinbaru,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }



        params.put("D0001", gantipin_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",pinlama);
        params.put("0111",pinbaru);
        params.put("0011",ulangpinbaru);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Daftarkan Agen Request
     * @param idmem
     * @param regid
     * */
    public JSONObject DaftarkanAgen(String idmem,String regid, String nama, String nohp, String alamat, String markup){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            // The trio is encrypted first, then the agent's name, phone, address and markup, all
            // with regid. If any step throws, the method returns null before the map is filled.
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            nama = mcrypt.bytesToHex(mcrypt.encrypt(nama,regid));
            nohp = mcrypt.bytesToHex(mcrypt.encrypt(nohp,regid));
            alamat = mcrypt.bytesToHex(mcrypt.encrypt(alamat,regid));
            markup = mcrypt.bytesToHex(mcrypt.encrypt(markup,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        params.put("D0001", daftar_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",nama);
        params.put("0111",nohp);
        params.put("0011",alamat);
        params.put("1110",markup);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Pendaftaran Agen Request
     * */
    public JSONObject PendaftaranAgen(String regid, String nama, String nohp, String alamat){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            // Unlike DaftarkanAgen, no member id is involved. Only regid is sent, encrypted with
            // an empty second argument, and it also serves as the second argument for the three
            // agent fields.
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            nama = mcrypt.bytesToHex(mcrypt.encrypt(nama,regid));
            nohp = mcrypt.bytesToHex(mcrypt.encrypt(nohp,regid));
            alamat = mcrypt.bytesToHex(mcrypt.encrypt(alamat,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        params.put("D0001", pendaftaran_tag);
        params.put("1101",nama);
        params.put("0111",nohp);
        params.put("0011",alamat);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Transfer Saldo Request
     * @param idmem
     * @param regid
     * */
    public JSONObject TransferSaldo(String idmem,String regid,String idtujuan, String jumlah){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            // The destination id and amount are encrypted with regid like the other transaction
            // fields, under 1101 and 0111.
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            idtujuan = mcrypt.bytesToHex(mcrypt.encrypt(idtujuan,regid));
            jumlah = mcrypt.bytesToHex(mcrypt.encrypt(jumlah,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }



        params.put("D0001", transfersaldo_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",idtujuan);
        params.put("0111",jumlah);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Kirim Pesan ke CSO Request
     * @param idmem
     * @param regid
     * */
    public JSONObject KirimCSO(String idmem,String regid, String pesan){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            // This method builds exactly the same map shape as KirimPesan. The two requests differ
            // only by the value under D0001, "1101" here and "1100" there.
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            pesan = mcrypt.bytesToHex(mcrypt.encrypt(pesan,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }



        // KirimCSO_tag equals valotp_tag. The two never clash, because the validation code goes
        // under C0001 and this one under D0001.
        params.put("D0001", KirimCSO_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",pesan);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * function to Kirim Pesan Request
     * @param idmem
     * @param regid
     * */
    public JSONObject KirimPesan(String idmem,String regid, String pesan){
        // Building Parameters
        HashMap<String, String> params = new HashMap<String, String>();
        String idmemen="";
        String idmem2en="";
        String regiden="";

        MCrypt mcrypt = new MCrypt();

        try {
            // The message is encrypted with regid as the second argument and sent under 1101, the
            // same key the other D requests use for their first payload field.
            idmemen = mcrypt.bytesToHex(mcrypt.encrypt(idmem,""));
            idmem2en = mcrypt.bytesToHex(mcrypt.encrypt(idmem,regid));
            regiden = mcrypt.bytesToHex(mcrypt.encrypt(regid,""));
            pesan = mcrypt.bytesToHex(mcrypt.encrypt(pesan,regid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }



        params.put("D0001", Kirimpesan_tag);
        params.put("1001", idmemen);
        params.put("1011", idmem2en);
        params.put("1101",pesan);
        params.put("1111",regiden);
        params.put("K0101", settings.API_KEY);
        params.put("V1001", "2");

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // return json
        return json;
    }

    /**
     * Function get Login Status
     * */
    public boolean isUserLoggedIn(Context context){
        // The login state is derived only from the row count that DatabaseHelper reports for the
        // given context. Any positive count means logged in, and zero means not logged in.
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        int count = db.getRowCount();
        if(count > 0){
            // user logged in
            return true;
        }
        return false;
    }

    /**
     * Function to Check JSON
     * */
    public boolean isJSONValid(String test) {
        try {
            // The parsed object is discarded. Only whether parsing throws matters. A string that
            // parses as neither an object nor an array returns false.
            new JSONObject(test);
        } catch (JSONException ex) {
            // a JSONArray counts as valid as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Function to format a number with dot thousands separators, without the Rupiah prefix
     */
    public static String tanpaRupiahFormat(String number) {
        // For input "" the result is "0". For inputs of one to three characters the input is
        // returned as is, for example "500" stays "500".
        String displayedString = "";
        // Calling number.length() on a null argument throws NullPointerException, so callers must
        // pass a string.
        if (number.length() == 0) {
            displayedString = "0";
        }
        else if (number.length() > 3) {
            // The loop walks the string from its end in steps of three and inserts a dot before
            // each group of three. Dots are added only to the right of i, so the characters left
            // of i keep their positions. Trace for "1234567": at i=7 the string becomes
            // "1234.567", at i=4 it becomes "1.234.567", and at i=1 the loop stops.
            for (int i = number.length(); i > 0; i=i-3) {
                // This test keeps a dot from being put at the very front. For "123456", i=6 gives
                // "123.456", and i=3 fails the test, so the result is "123.456" and not
                // ".123.456".
                if (i > 3) {
                    String myStringPrt1 = number.substring(0, i-3);
                    // Characters are counted rather than digits, so any sign or decimal mark in
                    // the input is grouped as if it were a digit.
                    String myStringPrt2 = number.substring(i-3);
                    String myString = myStringPrt1 + ".";
                    myString = myString + myStringPrt2;
                    number = myString;
                    displayedString = myString;
                }
            }
        }
        else {
            displayedString = number;
        }
        // displayedString always holds the latest rebuilt string. For a string of four or more
        // characters the loop assigns it at least once, since the first i is above three.
        return displayedString;
    }

}
