/*
 * Holds thirty-seven service identifiers as public string constants, with no methods or state, so
 * other code reads them directly by name. Each value is lowercase UUID text in the 8-4-4-4-12
 * layout. Each constant's name is SERVICE_ID_ followed by the first eight hex digits of its own
 * value in upper case. The names therefore say nothing about which service a value selects; only
 * the value itself tells them apart.
 */
package com.gardanex.config;

/**
 * ServiceId常量
 */
public class ServiceIds {
    /**
     * First block of eleven identifiers; for example, SERVICE_ID_E954B425 takes its suffix from
     * the value's leading group e954b425, upper-cased.
     */
    public static final String SERVICE_ID_E954B425 = "e954b425-6380-4946-83ae-9cc44f7d8331";
    public static final String SERVICE_ID_6E8D31E0 = "6e8d31e0-f55b-4c22-8bcb-1211fd42596d";
    public static final String SERVICE_ID_2BDAB410 = "2bdab410-71b7-4f6d-9b91-8db27c9197e4";
    public static final String SERVICE_ID_8D45C31F = "8d45c31f-59d2-4004-907e-7eff134017df";
    public static final String SERVICE_ID_EA22962A = "ea22962a-47c9-4cb6-9566-286a926736bc";
    public static final String SERVICE_ID_48AA4D87 = "48aa4d87-5e12-42a9-82cd-4abb75577039";
    public static final String SERVICE_ID_392D0438 = "392d0438-ebe1-4065-9a32-0fef34cbda56";
    public static final String SERVICE_ID_438304C1 = "438304c1-3ed4-4d14-afa9-ff773d8f9808";
    public static final String SERVICE_ID_610DC1E3 = "610dc1e3-4e45-4ae5-abd9-2f2d0d9549c4";
    public static final String SERVICE_ID_DABD5170 = "dabd5170-2a57-412b-ad86-235eef35d794";
    public static final String SERVICE_ID_1BCC68CA = "1bcc68ca-7b85-4eb1-bb79-37647a56003e";

    /**
     * Second block of twenty-six identifiers, set apart from the first only by a blank line and
     * named by the same rule.
     */
    public static final String SERVICE_ID_91F6A58D = "91f6a58d-e418-4e58-8ec2-61b583c55ba2";
    public static final String SERVICE_ID_E6A41101 = "e6a41101-e7aa-4f7a-a8c7-719bad73a564";
    public static final String SERVICE_ID_A8CE6925 = "a8ce6925-d91b-461b-bf18-99ae3663b23b";
    public static final String SERVICE_ID_CF22E3BB = "cf22e3bb-d41c-47e0-aa44-a92984f5829d";
    public static final String SERVICE_ID_74E51A88 = "74e51a88-41ec-413e-b162-bd031fe0407e";
    public static final String SERVICE_ID_4060D49A = "4060d49a-acf8-4897-9f61-5540bda01ed9";
    public static final String SERVICE_ID_FE8B94D8 = "fe8b94d8-f34a-4804-abf0-4d1d072797cf";
    public static final String SERVICE_ID_3D901313 = "3d901313-5b21-4c7c-9fc2-5dbcddcf0d42";
    public static final String SERVICE_ID_83B798E7 = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
    public static final String SERVICE_ID_961E5736 = "961e5736-ccbf-437b-8cd2-d793b0a8f016";
    public static final String SERVICE_ID_86AD4EAC = "86ad4eac-97a7-483a-ae8e-ab2f7c1f8e7a";
    public static final String SERVICE_ID_D4B92957 = "d4b92957-78ed-4c52-a004-ac3928b054b5";
    public static final String SERVICE_ID_05A7D172 = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
    public static final String SERVICE_ID_F01D64A2 = "f01d64a2-bd96-4554-8bcc-81d221f314a4";
    public static final String SERVICE_ID_8D497DB3 = "8d497db3-7341-4f1f-875a-2f5444884515";
    public static final String SERVICE_ID_56BC30EA = "56bc30ea-2229-4891-9c92-8a022f10889f";
    public static final String SERVICE_ID_14B05BE6 = "14b05be6-a9a5-45bc-980b-afc2e9847742";
    public static final String SERVICE_ID_FB177E48 = "fb177e48-fc6b-4d43-9a60-e4487db4cd20";
    public static final String SERVICE_ID_2F873139 = "2f873139-c6d0-462c-81d9-3623f96ecaa8";
    public static final String SERVICE_ID_7815FF0E = "7815ff0e-aac8-4d74-8b7e-b190398cc649";
    public static final String SERVICE_ID_1B88A702 = "1b88a702-7a32-4443-a146-9919c9474cc9";
    public static final String SERVICE_ID_04FD72CB = "04fd72cb-a3bc-43c6-b244-a2b23a31fe8f";
    public static final String SERVICE_ID_0D3B7D23 = "0d3b7d23-915a-4c6f-9886-6312440aba51";
    public static final String SERVICE_ID_95738911 = "95738911-8f66-49af-813d-75e9fe4b1ec2";
    public static final String SERVICE_ID_540AB4A3 = "540ab4a3-fa83-4fe2-b188-3edbac684d3f";
    /**
     * A new or changed value needs its name set to match its own leading eight hex digits. Two
     * values sharing those digits would need names that differ in some other way, since Java
     * forbids duplicate field names in one class.
     */
    public static final String SERVICE_ID_D72B071D = "d72b071d-f407-42c9-b50c-8122bc4d5fc8";
}
