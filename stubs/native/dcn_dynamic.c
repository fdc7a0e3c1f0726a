/*
 * Stand-in for libdcn_dynamic.so, the library that the platform's server hands out (so_url of the
 * so-info reply) and that libdcn_encrypt loads with DatabaseUtil.load. It only reports its version,
 * which DatabaseUtil.getVersion returns and the SDK compares with the reply's "sov".
 * The build writes it to target/native/libdcn_dynamic.so.
 */
const char *dcn_dynamic_version(void) {
    return "1";
}
