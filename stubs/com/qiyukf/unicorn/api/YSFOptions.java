// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), a service that can't be reached here: the SDK's options.
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
