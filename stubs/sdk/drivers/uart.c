/* Stand-in for the ChipCraft SDK UART driver: a variable stands for the transmit register. */
#include <uart.h>

volatile char uart_tx;

void uart_puts(const char *text)
{
    while (*text) {
        uart_tx = *text++;
    }
}
