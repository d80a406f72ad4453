package com.valrerio.auth;

public class CryptData {
}
