/* Stand-in for the ChipCraft SDK UART driver header. */
void uart_puts(const char *text);
