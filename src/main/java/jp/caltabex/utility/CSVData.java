/*
 * Converts between comma-separated text and int arrays, boolean arrays and List<Integer>, so that
 * an array can be stored as a single string. The array parsers fill a caller's buffer up to a
 * fixed size and pad it with 0. The List parsers return only the fields they find. Any field that
 * does not parse as an int becomes 0, and booleans travel as 1 or 0.
 */
package jp.caltabex.utility;

import java.util.ArrayList;
import java.util.List;

public class CSVData
{
	/**
	 * Assumed characters per element, used only to presize the output buffer.
	 */
	static final int CSV_DATAELEMENT_INT_AVERAGE_SIZE = 3; 

	//	String ->　配列
	public static int convertStringToIntArray(String strSrc, int[] iDest, int iDestSize)
	{
		// The split limit keeps the result at most iDestSize long, so extra fields stay joined in
		// the last element: "1,2,3,4" with size 3 gives "1","2","3,4", and that last one fails to
		// parse and becomes 0.
		String sWork[] = strSrc.split(",", iDestSize);
		int iLoop = 0;
		if(iDestSize>iDest.length){
			iDestSize = iDest.length;
		}
		for(iLoop = 0; (iLoop < sWork.length) && (iLoop < iDestSize); iLoop++)
		{
			if(sWork[iLoop] == "")
			{
				iDest[iLoop] = 0;
			}
			else
			{
				try
				{
					iDest[iLoop] = Integer.valueOf(sWork[iLoop]);
				}
				catch(NumberFormatException e)
				{
					iDest[iLoop] = 0;
				}
			}
		}
		for(; iLoop < iDestSize; iLoop++)
		{
			iDest[iLoop] = 0;
		}

		// Returns how many fields the text supplied, capped at the buffer size: "5,x" into size 4
		// fills 5,0,0,0 and returns 2.
		return iDestSize > sWork.length ? sWork.length : iDestSize;
	}

	//	配列 ->　String
	public static String convertIntArrayToString(int[] iSrc, int iSrcSize)
	{
		return convertIntArrayToString(iSrc, iSrcSize, CSV_DATAELEMENT_INT_AVERAGE_SIZE);
	}

	public static String convertIntArrayToString(int[] iSrc, int iSrcSize, int iDataAverageSize)
	{
		StringBuffer	sBuf	=new StringBuffer(iSrcSize*iDataAverageSize);
		int iLoop = 0;

		if(iSrcSize>0 && iSrc.length>0){
			sBuf.append(Integer.toString(iSrc[0]));
		}
		for(iLoop = 1; (iLoop < iSrcSize) && (iLoop < iSrc.length); iLoop++)
		{
			sBuf.append(",");
			sBuf.append(Integer.toString(iSrc[iLoop]));
		}
		// Positions past the end of iSrc are written as 0, so {7,8} with size 4 gives "7,8,0,0".
		for(; iLoop < iSrcSize; iLoop++)
		{
			sBuf.append(",0");
		}

		return sBuf.toString();
	}

	//	String ->　配列
	public static void convertStringToBoolean(String sSrc, boolean[] bDest, int iDestSize)
	{
		int iWork[] = new int[iDestSize];
		convertStringToIntArray(sSrc, iWork, iDestSize);
		for(int iLoop = 0; iLoop < iDestSize; iLoop++)
		{
			bDest[iLoop] = iWork[iLoop] != 0 ? true : false;
		}
	}

	//	配列 ->　String
	public static String convertBooleanArrayToString(boolean[] bSrc, int iSrcSize)
	{
		int iWork[] = new int[iSrcSize];
		for(int iLoop = 0; iLoop < iSrcSize; iLoop++)
		{
			iWork[iLoop] = bSrc[iLoop] ? 1 : 0;
		}

		// Each value plus its comma takes two characters, hence a size hint of 2.
		return convertIntArrayToString(iWork, iSrcSize, 2);
	}

	//	配列（Ver2）-->　String
	public static String convertIntArrayToString(List<Integer> iSrc)
	{
		String str="";

		if(iSrc.size() == 0)
		{
			return "";
		}

		str = Integer.toString(iSrc.get(0));
		for(int iLoop = 1; iLoop < iSrc.size(); iLoop++)
		{
			str+= ("," + Integer.toString(iSrc.get(iLoop)));
		}

		return str;
	}

	//	 String -->	配列（Ver2）
	public static List<Integer> convertStringToIntArray(String iSrc)
	{
		List<Integer>	iRet = new ArrayList<Integer>();
		if(iSrc == null || iSrc.length() == 0)
		{
			return iRet;
		}

		// A split without a limit drops trailing empty fields, so ",," yields no fields and an
		// empty list, while the inner empty field of "1,,3" becomes 0.
		String sWork[] = iSrc.split(",");
		if(sWork.length == 0)
		{
			return iRet;
		}

		for(String s: sWork)
		{
			try
			{
				iRet.add(Integer.parseInt(s));
			}
			catch(Exception e)
			{
				iRet.add(0);
			}
		}

		return iRet;
	}

	//	 String -->	配列（Ver2）
	public static List<Integer> convertStringToIntArray(String iSrc, int iDestSize)
	{
		List<Integer>	iRet = new ArrayList<Integer>();
		if(iSrc == null || iSrc.length() == 0)
		{
			return iRet;
		}

		String sWork[] = iSrc.split(",");
		if(sWork.length == 0)
		{
			return iRet;
		}

		// Stops at iDestSize or at the last field, whichever comes first, and does not pad the
		// list.
		for(int iLoop = 0; iLoop < iDestSize; iLoop++)
		{
			if( iLoop >= sWork.length) break;
			try
			{
				iRet.add(Integer.parseInt(sWork[iLoop]));
			}
			catch(Exception e)
			{
				iRet.add(0);
			}
		}

		return iRet;
	}


	//	 配列 -->	配列（Ver2）追加
	public static void appendArray(List<Integer> iList, int[] iArray)
	{
		for (int i : iArray) {
			iList.add(i);
		}
	}

	//	 配列（Ver2） -->	配列
	public static int convertArrayListToIntArray(List<Integer> iList, int from, int[] iArray)
	{
		int iLoop;
		// Copies from list index from onward and leaves slots past the list end untouched,
		// returning the count copied: a 5-element list read from 3 into a length-4 array copies 2.
		for (iLoop = 0; iLoop < iArray.length; iLoop++) {
			if (iLoop + from >= iList.size()) break;
			iArray[iLoop] = iList.get(iLoop + from);
		}
		return iLoop;
	}

	public static boolean toBool(int i) { return i == 0 ? false : true; }

	public static int toInt(boolean b) { return b ? 1 : 0; }
}
