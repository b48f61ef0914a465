/* Stand-in for the board support header of ccrv32-dev. */
const char *board_name(void);
