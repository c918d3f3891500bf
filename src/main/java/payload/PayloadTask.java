package payload;

/** An entry of the storage payload queues (a built tracker message). */
public interface PayloadTask {}
