/*
 * Signs and verifies strings with SHA1withRSA over the UTF-8 bytes of the content. Keys are taken
 * as Base64 text, and signatures are produced and read as Base64 text.
 */
package com.elberex.plugin;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class SignUtils {
	
    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * privateKey must be Base64 of a PKCS#8-encoded RSA private key. Any failure in decoding,
     * signing or encoding is printed and the method returns null.
     */
    public static String sign(String content, String privateKey) 
    {
        try 
        {
        	// Base64编码的字符串转换为字节数组
        	byte[] bytes = AliBase64.decode(privateKey);
        	PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bytes);
            // RSA密钥工厂
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(pkcs8KeySpec);  
            
            java.security.Signature signature = java.security.Signature
                .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update( content.getBytes( DEFAULT_CHARSET ) );

            byte[] signed = signature.sign();

            return AliBase64.encode( signed );
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
	/**
	 * publicKey must be Base64 of an X.509-encoded RSA public key. A bad key, bad Base64 or a
	 * mismatched signature all end in false, so callers can't tell these apart.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) 
	{
	   	try 
	    {
	    	KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
	    	byte[] encodedKey = AliBase64.decode(publicKey);
	    	PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
	
	    
		    java.security.Signature signature = java.security.Signature
		    .getInstance(SIGN_ALGORITHMS);
		
		    signature.initVerify(pubKey);
		    signature.update( content.getBytes( DEFAULT_CHARSET ) );
		
		    return signature.verify( AliBase64.decode(sign) );
	    	
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
	    
	    return false;
    }
}
