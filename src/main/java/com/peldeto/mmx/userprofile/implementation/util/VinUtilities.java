package com.peldeto.mmx.userprofile.implementation.util;

import android.text.TextUtils;

public class VinUtilities
{
    private VinUtilities( )
    {
    }

    private static final String VIN_PEUGEOT = "VF3";
    private static final String VIN_CITROEN = "VF7";

    private static final String VIN_DS_K = "K";
    private static final String VIN_DS_N = "N";
    private static final String VIN_DS_S = "S";

    private static final String VIN_DS_X = "X";
    private static final String VIN_DS_A = "A";
    private static final String VIN_DS_B = "B";

    private static final int VIN_SIZE = 17;

    private static final int WMI_START = 0;
    private static final int WMI_SIZE = 3;

    private static final int VDS_START = 3;
    private static final int VDS_SIZE = 6;

    private static final int VIS_START = 9;
    private static final int VIS_SIZE = 8;


    public static boolean isPeugeot(String vin) {
        // Needs more than three characters; a bare three-character prefix returns false.
        return (vin != null && vin.length() > WMI_SIZE ? (VIN_PEUGEOT.equals(vin.substring(WMI_START, WMI_SIZE))) : false);
    }

    public static boolean isCitroen(String vin) {
        return (vin != null && vin.length() > WMI_SIZE ? (VIN_CITROEN.equals(vin.substring(WMI_START, WMI_SIZE))) : false);
    }

    /**
     * Check whether this is an DS valid Vin
     * @param vin the VIN to check
     * @return true if the complete VIN is a valid DS VIN
     */
    public static boolean isDsVinValid( String vin )
    {

        // Only uppercase I, O and Q are rejected; the check is case-sensitive.
        boolean bResu = false;

        //Check string is not empty
        if( TextUtils.isEmpty( vin ) )
        {
            return bResu;
        }

        //Check size is correct
        if( vin.length() != VIN_SIZE )
        {
            return bResu;
        }

        //Check I, O et Q are not in vin
        if( vin.contains( "O" ) || vin.contains( "Q" ) || vin.contains( "I" ) )
        {
            return bResu;
        }


        //Check if Vin WMI is ok
        boolean bWMI = vin.startsWith( VIN_CITROEN );

        //Check VDS informations:
        String[] vds = getVdsFromVin( vin );

        // getVdsFromVin always returns six slots, so this test passes for every 17-character
        // input.
        if( vds != null && vds.length == VDS_SIZE )
        {
            if( !(bWMI) )
            {
                return bResu;
            }

            // Fourth character after the prefix decides: "K" passes alone, "N" needs "X" next, "S"
            // needs "A" or "B" next.
            bResu = VIN_DS_K.equals( vds[0] ) ||
                    ( VIN_DS_N.equals( vds[0] ) && VIN_DS_X.equals( vds[1] ) ) ||
                    ( VIN_DS_S.equals( vds[0] ) && ( VIN_DS_A.equals( vds[1] ) || VIN_DS_B.equals( vds[1] ) ) );
        }
        return bResu;
    }

    /**
     * Check whether a VIN being typed can still be a valid DS Vin
     * @param vin the complete or partial VIN to check
     * @return true if the VIN typed so far matches a DS VIN
     */
    public static boolean isDsVinCurrentlyValid( String vin )
    {

        boolean bResu = false;

        //Check string is not empty
        if( TextUtils.isEmpty( vin ) )
        {
            return bResu;
        }

        //Check size is correct
        if( vin.length() > VIN_SIZE )
        {
            return bResu;
        }

        //Check I, O et Q are not in vin
        if( vin.contains( "O" ) || vin.contains( "Q" ) || vin.contains( "I" ) )
        {
            return bResu;
        }

        // Up to three characters, the input only has to be a prefix of VIN_CITROEN.
        if(vin.length() == 1){
            bResu =  vin.startsWith( "V" );
            return bResu;
        }else if(vin.length() == 2){
            bResu =  vin.startsWith( "VF" );
            return bResu;
        }else if(vin.length() == 3){
            bResu =  vin.startsWith( "VF7" );
            return bResu;
        }

        //Check if Vin WMI is ok
        boolean bWMI = vin.startsWith( VIN_CITROEN );

        //Check VDS informations:
        String[] vds = getVdsFromVin( vin );

        // Only the fourth character is set here and vds[1] is null, so only the first letter is
        // tested.
        if(vin.length() == 4){
            if( !(bWMI) )
            {
                return bResu;
            }

            bResu =   (vds[0].equals(VIN_DS_K)  ||
                    vds[0].equals(VIN_DS_N) ||
                    vds[0].equals(VIN_DS_S) );
            return bResu;
        }

        // From five characters on, vds[1] is set, so the same rule as isDsVinValid applies to the
        // typed prefix.
        if(bWMI){
            bResu =   vds[0].equals(VIN_DS_K)  ||
                    (vds[0].equals(VIN_DS_N) && vds[1].equals(VIN_DS_X) )||
                    (vds[0].equals(VIN_DS_S) && (vds[1].equals(VIN_DS_A) || vds[1].equals(VIN_DS_B) ) );

        } else {
            return bResu;
        }

        return bResu;
    }

    /**
     * One single-character string per position; slots past the end of vin stay null, e.g. "VF"
     * gives ["V", "F", null].
     */
    public static String[] getWmiFromVin( String vin )
    {
        String[] wmi = new String[ WMI_SIZE ];

        for( int i = 0; i < WMI_SIZE; i++ )
        {
            if( i == vin.length() )
            {
                break;
            }
            wmi[ i ] = vin.substring( WMI_START + i, WMI_START + i + 1 );
        }
        return wmi;
    }

    /**
     * vin must be at least VDS_START characters long, or the first substring throws. "VF7K" gives
     * ["K", null, null, null, null, null].
     */
    public static String[] getVdsFromVin( String vin )
    {
        String[] vds = new String[ VDS_SIZE ];

        for( int i = 0; i < VDS_SIZE; i++ )
        {
            if( VDS_START + i == vin.length() )
            {
                break;
            }

            vds[ i ] = vin.substring( VDS_START + i, VDS_START + i + 1 );
        }
        return vds;
    }

    /**
     * vin must be at least VIS_START characters long, or the first substring throws; positions
     * past its end stay null.
     */
    public static String[] getVisFromVin( String vin )
    {
        String[] vis = new String[ VIS_SIZE ];

        for( int i = 0; i < VIS_SIZE; i++ )
        {
            if( VIS_START + i == vin.length() )
            {
                break;
            }

            vis[ i ] = vin.substring( VIS_START + i, VIS_START + i + 1 );
        }
        return vis;
    }

}
