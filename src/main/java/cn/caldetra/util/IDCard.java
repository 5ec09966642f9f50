/*
 * Converts resident ID numbers between the 15- and 18-character forms and checks the 18th check
 * character. An instance wraps one number for the two conversions and for convertIDCard, which
 * picks a direction by length. isValidIDNum works on strings directly. Conversion and validation
 * both use getVerify's weighted mod-11 sum.
 */
package cn.caldetra.util;

/*
 * 功能：身份证的有关验证
 */
public class IDCard {
	private String sIDCardNum = "";

	public IDCard(String IDCardNum)
	{
		sIDCardNum = IDCardNum;
	}
	
    /**
     * 18位身份证号到入参数的15位号码。
     * @return 返回converted ID card substring (15 characters)
     */
    public String convert18to15() {  
        String sID18 = sIDCardNum;
        String sID15 = "";
        // Length is checked after trimming; any other length returns the empty string.
        if (null == sID18 || sID18.trim().length() !=18 )
        	return sID15;
        
        sID18 = sID18.trim();
        try{            
        	// Keeps the 6-character area code and characters 8 to 16, dropping the two century
        	// digits and the check character: 6 + 9 = 15 characters.
        	sID15 = sID18.substring(0,6) + sID18.substring(8,17);
        }       
        catch(Exception e)
        {
        	return sID15;
        }
        return sID15;
    }
    
    /**
     * 15位身份证号码到入参数的18位号码。
     * @return 返回converted ID card substring (18 characters)
     */
    public String convert15to18(){
        String sID15 = sIDCardNum;
        String sID18 = "";   
        if (null == sID15 || sID15.trim().length() !=15 )
        	return sID18;
        
        sID15 = sID15.trim();
        try{
	        // Inserts 19 after the area code, so every 15-character number gets a 1900s century
	        // and becomes 17 characters. A non-digit makes getVerify throw, which leaves the
	        // result empty.
	        String sTemp = sID15.substring(0,6) + "19" + sID15.substring(6); 
	        sID18 = sTemp + getVerify(sTemp);
        }
        
        catch(Exception e)
        {
        	return sID18;
        }      
        return sID18;
    }

    /**
     * 第 18 位检测码
     * @param sID17 17位身份证号码的字符串
     * @return 返回第18位检测码字符
     */
    private static String getVerify(String sID17) throws Exception{

        int iSum = 0;
        int weight = 4;
        int accumulate = 0;
        String sVerify = "";
        // Character p (0 to 16) gets weight 2^(17-p) mod 11, which gives 7, 9, 10, 5, 8, 4, 2, 1,
        // 6, 3 and then repeats.
        for(int i = 18; i >= 2; i --)
        {
            accumulate = (int)Math.pow(2, (i-1))% 11;
            iSum += accumulate * Integer.parseInt(sID17.substring(18-i,18-i+1));
        }        

        weight = iSum % 11;
        // For the sample in main the weighted sum is 126, and 126 % 11 = 5, so the check is 12 - 5
        // = 7, which matches its last character.
        switch(weight)
        {
            case 0:
                sVerify = "1";
                break;
            case 1:
                sVerify = "0";
                break;
            case 2:
                sVerify = "X";
                break;
            default:
                sVerify = Integer.toString(12 - weight);
        }
        return sVerify;
    }

    /**
     * convert from 18 to 15 or from 15 to 18
     * @return Converted ID card number
     */
    public String convertIDCard() {
    	String temp = sIDCardNum;
    	// Uses the untrimmed length; lengths other than 15 and 18 come back unchanged.
    	if (temp == null)
    		temp = "";
    	else if (temp.length() == 18)
    		temp = convert18to15();
    	else if (temp.length() == 15)
    		temp = convert15to18();
    	return temp;
    }
    /**
     * valid ID card number
     * @param idNum
     * @return ID card check result
     */
    public static boolean isValidIDNum(String idNum)
    {
    	boolean result = false;
    	if( idNum != null && idNum.length() == 18 )
    	{
    		//validate ID card number
    		try
    		{
    			String idNum_17 = idNum.substring(0, 17);
    			System.out.println("idNum_17:" + idNum_17);
    			String verifyCode = idNum.substring(17,18);
    			System.out.println("verifyCode:" + verifyCode);
    			System.out.println("getVerify(idNum_17):" + getVerify(idNum_17));
    			// Exceptions, such as a non-digit among the first 17 characters, are logged and
    			// leave the result false. Case is ignored, so a lowercase x matches X.
    			if(getVerify(idNum_17).equalsIgnoreCase(verifyCode))
    				result = true;
    			else
    				result = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else if( idNum != null && idNum.length() == 15)
    	{
    		//validate id number
    		try {
    			IDCard idCard = new IDCard(idNum);
				// The conversion appends the check code of these same 17 characters, so this
				// branch is true whenever conversion succeeds. A failed conversion returns an
				// empty string, and its substring throws.
				String idNum18 = idCard.convert15to18();
				
    			String idNum_17 = idNum18.substring(0, 17);
    			System.out.println("idNum_17:" + idNum_17);
    			String verifyCode = idNum18.substring(17,18);
    			System.out.println("verifyCode:" + verifyCode);
    			System.out.println("getVerify(idNum_17):" + getVerify(idNum_17));
    			if(getVerify(idNum_17).equalsIgnoreCase(verifyCode))
    				result = true;
    			else
    				result = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else
    	{
    		result = false;
    	}
    	
        return result;
    }
    
    /**
     * @param args
     */
    public static void main(String[] args) {
        String str = "110101199001011237";
        
        System.out.println(str + "是有效身份证?" + isValidIDNum(str));
    }
}
